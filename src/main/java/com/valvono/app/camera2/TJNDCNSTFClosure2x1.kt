package com.valvono.app.camera2

import app.ui.dialog.ConfirmDialog

class TJNDCNSTFClosure2x1(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (PhotoPreviewActivity.getExitDialog(activity) == null) {
            PhotoPreviewActivity.setExitDialog(activity, ConfirmDialog(activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？"))
        }
        PhotoPreviewActivity.getExitDialog(activity)!!.confirmListener = RetakeConfirmListener(activity)
        PhotoPreviewActivity.getExitDialog(activity)!!.show()
        PhotoPreviewActivity.getExitDialog(activity)!!.title = "重拍替换"
        PhotoPreviewActivity.getExitDialog(activity)!!.content = "重拍替换将删除当前图片，确定重拍吗？"
    }
}
