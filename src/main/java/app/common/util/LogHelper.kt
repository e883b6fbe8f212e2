/*
 * Sends a message to the Android log at error level under the given tag.
 */
package app.common.util

import android.util.Log

object LogHelper {
    fun logError(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
