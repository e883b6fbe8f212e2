/*
 * Orders file entities by name, comparing the strings that toHalfWidthLowerCase returns rather
 * than the raw names.
 */
package com.obmeren.app.ui

import app.file.dao.FileEntity
import app.settings.toHalfWidthLowerCase
import kotlin.comparisons.compareValues

internal class FileNameComparator : Comparator<FileEntity> {
    override fun compare(a: FileEntity, b: FileEntity): Int {
        return compareValues(toHalfWidthLowerCase(a.name),toHalfWidthLowerCase(b.name))
    }
}
