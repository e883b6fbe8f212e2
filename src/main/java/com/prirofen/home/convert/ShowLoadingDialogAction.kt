package com.prirofen.home.convert

import app.ui.dialog.FormatDialog

class ShowLoadingDialogAction(private val activity: PhotoConvertActivity) : () -> Unit {

    override fun invoke() {
        if (activity.statusBarHelper == null) {
            activity.statusBarHelper =
                FormatDialog(
                    activity,
                    activity.format
                )
        }
        val helper = activity.statusBarHelper!!
        helper.setOnFormatListener(TJNDCNSTKClosure1x1x1(activity))
        activity.statusBarHelper!!.show()
    }
}
