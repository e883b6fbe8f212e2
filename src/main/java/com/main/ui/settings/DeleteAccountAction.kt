/*
 * Asks for account deletion confirmation and, on confirm, moves on to the activity's
 * showLogoutDialog.
 */
package com.main.ui.settings

import com.obmeren.app.ui.SettingsActivity
import app.ui.dialog.LogoutDialog

/** 二次确认弹窗 */
class DeleteAccountAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        // The dialog is built once and reused. The listener is set again on every call, which
        // replaces the previous one.
        if (activity.confirmDialog == null) {
            activity.confirmDialog = LogoutDialog(activity, 0)
        }
        activity.confirmDialog!!.setOnConfirmListener(object : LogoutDialog.LogoutListener {
            override fun onConfirm() {
                activity.showLogoutDialog()
            }
        })
        activity.confirmDialog!!.show()
    }
}
