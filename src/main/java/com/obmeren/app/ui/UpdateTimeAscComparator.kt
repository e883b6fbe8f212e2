/*
 * Orders file entities ascending by updatedAt via compareValues, with null values sorting first.
 */
package com.obmeren.app.ui

import app.file.dao.FileEntity
import kotlin.comparisons.compareValues

internal class UpdateTimeAscComparator : Comparator<FileEntity> {
    override fun compare(a: FileEntity, b: FileEntity): Int {
        return compareValues(a.updatedAt,b.updatedAt)
    }
}
