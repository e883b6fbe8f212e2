/*
 * Shows short or long toasts through the application context, so no Activity is needed; calls need
 * a Looper thread, normally the main one.
 */
package app.common.util

import android.widget.Toast
import com.smzkk.dblsdcx.MainApplication

object ToastUtils {
    fun showShort(message: String) {
        Toast.makeText(MainApplication.contextDelegate, message, Toast.LENGTH_SHORT).show()
    }

    fun showLong(message: String) {
        Toast.makeText(MainApplication.contextDelegate, message, Toast.LENGTH_LONG).show()
    }
}
