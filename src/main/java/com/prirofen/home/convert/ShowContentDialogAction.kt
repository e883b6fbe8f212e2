package com.prirofen.home.convert

import com.obmeren.dialog.SaveOptionDialog

class ShowContentDialogAction(private val activity: PhotoDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.contentDialog = SaveOptionDialog(activity, activity.photo!!.title)
        activity.contentDialog!!.commitSafely(activity.supportFragmentManager)
        activity.contentDialog!!.setListener(ContentCallback(activity))
    }
}
