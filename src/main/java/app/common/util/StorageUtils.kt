/*
 * Returns the root directory of shared external storage.
 */
package app.common.util

import android.os.Environment
import java.io.File

object StorageUtils {
    /** 公共存储根目录 */
    fun getStorageDir(): File = Environment.getExternalStorageDirectory()
}
