package com.obmeren.app.ui

import app.file.dao.FileEntity
import kotlin.comparisons.compareValues

internal class TimeComparator : Comparator<FileEntity> {
    override fun compare(a: FileEntity, b: FileEntity): Int {
        return compareValues(a.parentId,b.parentId)
    }
}
