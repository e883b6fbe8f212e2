/*
 * Reads the build manufacturer and the Settings.Secure ANDROID_ID through the application context,
 * each falling back to an empty string when null.
 */
package app.common.util

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.smzkk.dblsdcx.MainApplication

object DeviceUtils {
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    @SuppressLint("HardwareIds")
    fun getUdid(): String =
        Settings.Secure.getString(MainApplication.contextDelegate.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
