/*
 * Orders FileEntity items by name, comparing each name after it passes through
 * toHalfWidthLowerCase.
 */
package com.obmeren.app.ui

import app.file.dao.FileEntity
import app.settings.toHalfWidthLowerCase
import java.util.Comparator

@Suppress("FunctionName", "LocalVariableName", "SENSELESS_COMPARISON", "USELESS_ELVIS")
class FileNameAscComparator<T> : Comparator<T> {
    // 按照文件名
    override fun compare(f1: T, f2: T): Int {
        // Both elements must be FileEntity instances, or the cast throws ClassCastException.
        return compareValues(toHalfWidthLowerCase((f1 as FileEntity).name), toHalfWidthLowerCase((f2 as FileEntity).name))
    }
}
