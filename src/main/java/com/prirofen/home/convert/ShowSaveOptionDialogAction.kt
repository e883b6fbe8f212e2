package com.prirofen.home.convert

import com.obmeren.dialog.SaveOptionDialog

class ShowContentDialogAction(private val activity: PhotoDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.uploadDialog = SaveOptionDialog(activity, activity.photo!!.title)
        activity.uploadDialog!!.commitSafely(activity.supportFragmentManager)
        activity.uploadDialog!!.listener = ContentCallback(activity)
    }
}
