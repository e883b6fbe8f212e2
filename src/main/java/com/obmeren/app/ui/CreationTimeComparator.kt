/*
 * Orders FileEntity items by their parentId values via compareValues, casting each element to
 * FileEntity first.
 */
package com.obmeren.app.ui

import app.file.dao.FileEntity
import java.util.Comparator

 @Suppress("FunctionName", "LocalVariableName", "SENSELESS_COMPARISON")
class CreationTimeComparator<T> constructor() : Comparator<T> {

    override fun compare(
        fileName1: T, fileName2: T
    ): Int {
        return compareValues((fileName1 as FileEntity).parentId, (fileName2 as FileEntity).parentId)
    }
}
