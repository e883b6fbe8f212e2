/*
 * Overwrites any earlier file for the same id; null content gives an empty file, and writeText
 * uses UTF-8.
 */
package app.ocr.auth

import android.content.Context
import app.common.util.FileUtils

object TxtWriter {
    /** 把识别文字写入应用目录下的 <id>.txt，返回文件路径 */
    fun writeTxtToFile(context: Context, id: Long, content: String?): String {
        val file = FileUtils.getAppFile(context, "$id.txt")
        file.writeText(content ?: "")
        return file.absolutePath
    }
}
