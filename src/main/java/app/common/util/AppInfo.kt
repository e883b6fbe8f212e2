/*
 * Reads the installed package's version name through the application context, or an empty string
 * when it is null.
 */
package app.common.util

import com.smzkk.dblsdcx.MainApplication

/** 应用信息 */
object AppInfo {
    fun getVersionName(): String {
        val context = MainApplication.contextDelegate
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
