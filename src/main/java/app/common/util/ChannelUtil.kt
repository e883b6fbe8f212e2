/*
 * Reads the UMENG_CHANNEL string from the application's manifest meta-data; a missing meta-data
 * bundle or key gives an empty string.
 */
package app.common.util

import android.content.Context
import android.content.pm.PackageManager

/** 渠道名：清单中的 UMENG_CHANNEL */
object ChannelUtil {
    fun getChannelName(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }
}
