/*
 * Formats epoch milliseconds as local "yyyy-MM-dd HH:mm:ss" text with a new formatter per call; a
 * null time formats as 0, the epoch.
 */
package app.common.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 文件名、列表中的时间格式 */
object FileTimeFormat {
    fun format(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))

    fun formatMillis(time: Long?): String = format(time ?: 0L)

    fun formatLastModified(file: File): String = format(file.lastModified())
}
