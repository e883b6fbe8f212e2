/*
 * Shows the activity's revoke-agreement dialog, which is built once and then reused. After a
 * revoke, it schedules the activity's logoutRunnable on the activity's handler.
 */
package com.main.ui.settings

import com.obmeren.app.ui.SettingsActivity
import android.widget.Toast
import app.ui.dialog.RevokeDialog

/** 撤销协议弹窗 */
class RevokeAgreementAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        if (activity.revokeDialog == null) {
            activity.revokeDialog = RevokeDialog(activity)
        }
        activity.revokeDialog!!.setOnRevokeListener(object : RevokeDialog.OnRevokeListener {
            /** 撤销协议后：提示并 3 秒后自动退出 */
            override fun onRevoke() {
                Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // The 3000 ms delay matches the 3-second notice in the toast. The runnable is
                // posted, not called, so the toast stays visible first.
                activity.handler.postDelayed(activity.logoutRunnable, 3000)
            }
        })
        activity.revokeDialog!!.show()
    }
}
