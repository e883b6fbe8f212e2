/*
 * Asks for confirmation before retaking the current page. The dialog is created once, kept on the
 * activity and given a fresh confirm listener on every call.
 */
package com.valvono.app.camera2

import app.ui.dialog.ConfirmDialog

class RetakePageAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (activity.exitDialog == null) {
            activity.exitDialog = ConfirmDialog(activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
        }
        activity.exitDialog!!.setOnConfirmClickListener(RetakeConfirmListener(activity))
        activity.exitDialog!!.show()
        // Title and content are set again on each call, so a reused dialog always shows the retake
        // text.
        activity.exitDialog!!.setTitle("重拍替换")
        activity.exitDialog!!.setContent("重拍替换将删除当前图片，确定重拍吗？")
    }
}
