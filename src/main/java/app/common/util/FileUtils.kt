/*
 * Resolves files in the app-specific external files directory, creating it if needed and falling
 * back to internal storage when it is unavailable; reads whole files into memory.
 */
package app.common.util

import android.content.Context
import java.io.File

object FileUtils {
    /** 应用私有目录下的新文件 */
    fun getAppFile(context: Context, fileName: String): File {
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        dir.mkdirs()
        return File(dir, fileName)
    }

    fun readFileBytes(path: String): ByteArray = File(path).readBytes()
}
