package com.main.ui.settings

import app.widget.dialog.ConfirmDialog

/** 二次确认弹窗 */
class TJNDCNSTUClosure6x1(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        if (activity.confirmDialog == null) {
            activity.confirmDialog = ConfirmDialog(activity, 0)
        }
        activity.confirmDialog!!.setListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                activity.showLogoutDialog()
            }
        })
        activity.confirmDialog!!.show()
    }
}
