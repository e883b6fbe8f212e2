/*
 * Runs an update check when the settings screen invokes it as a function. It asks the host API for
 * this channel's version config, parses the config's JSON value into version info, and shows an
 * update dialog only when the config is active and its version is newer than the installed one.
 * The launched job is handed to the activity's trackJob, and the dialog is kept in the activity's
 * appUpdateDialog. Other outcomes show an "already latest" toast.
 */
package com.main.ui.settings

import com.obmeren.app.ui.SettingsActivity
import app.common.util.AppInfo
import app.common.util.ChannelUtil
import app.common.util.ToastUtils
import app.common.util.VersionCompare
import app.network.api.HostApiClient
import app.widget.dialog.UpdateDialog
import com.velnerio.cwduiua.ChannelConfig
import com.velnerio.cwduiua.VersionInfo
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 拉取 version_message_info，有新版本则弹窗 */
class CheckUpdateAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
            runCheckVersion()
    }

    private fun runCheckVersion() {
        // The config key selects the version entry, and the channel name is read from the
        // activity.
        val configRequest = ChannelConfig().apply {
            appSource = "smwk"
            channelName = ChannelUtil.getChannelName(activity)
            configKey = "version_message_info"
        }
        val scope = CoroutineScope(Dispatchers.Main)
        activity.trackJob(
            scope.launch {
                try {
                    val resp = HostApiClient(1).service
                        .listConfigInfo(configRequest)
                    val configInfo = resp.data
                    // A non-200 code or missing data counts as "no update", not as an error.
                    if (resp.code != 200 || configInfo == null) {
                        ToastUtils.showShort("您已是最新版本")
                        return@launch
                    }
                    val configValue = configInfo.configValue
                    if (configValue.isNullOrEmpty()) {
                        ToastUtils.showShort("您已是最新版本")
                        return@launch
                    }
                    val verInfo  = Gson().fromJson(configInfo.configValue, VersionInfo::class.java)
                    // Only status 1 can offer an update. For example, status 0 with a newer
                    // version still shows the latest-version toast.
                    if (configInfo.status == 1) {
                        verInfo ?: return@launch
                        val versionId = verInfo.versionId ?: return@launch
                        if (VersionCompare.isNewer(AppInfo.getVersionName(), versionId)) {
                            // The dialog is stored on the activity rather than held locally, so
                            // the activity keeps a reference to it.
                            activity.appUpdateDialog = UpdateDialog(
                                activity, versionId, verInfo.versionBody!!,
                                verInfo.downloadUrl!!, verInfo.mustUpdate!!
                            )
                            activity.appUpdateDialog!!.show()
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    } else {
                        ToastUtils.showShort("您已是最新版本")
                    }
                } catch (e: Exception) {
                    // A cancelled job shows no toast. Any other exception, including malformed
                    // JSON thrown by Gson, shows the failure toast.
                    if (e !is CancellationException) ToastUtils.showShort("检查更新失败")
                }
            }
        )
    }
}
