/*
 * Asks for confirmation before leaving the translate screen: it builds the exit dialog once, sets
 * FinishOnConfirm so confirming finishes the activity, shows it, then sets the title and content
 * again.
 */
package com.prirofen.acwt.camera

import app.ui.dialog.ConfirmDialog

class RetakeTranslationAction(val activity: PhotoTranslateActivity) : () -> Unit {
  override fun invoke() {
    if (activity.exitDialog == null) {
      activity.exitDialog = ConfirmDialog(activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
    }
    activity.exitDialog!!
      .setOnConfirmClickListener(FinishOnConfirm(activity))
    activity.exitDialog!!
      .show()
    activity.exitDialog!!
      .setTitle("重拍替换")
    activity.exitDialog!!
      .setContent("重拍替换将删除当前图片，确定重拍吗？")
  }
}
