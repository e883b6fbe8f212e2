/*
 * Orders file entities ascending by parentId using compareValues, which puts null values first.
 */
package com.obmeren.app.ui

import app.file.dao.FileEntity
import kotlin.comparisons.compareValues

internal class CreationTimeAscComparator : Comparator<FileEntity> {
    override fun compare(a: FileEntity, b: FileEntity): Int {
        return compareValues(a.parentId,b.parentId)
    }
}
