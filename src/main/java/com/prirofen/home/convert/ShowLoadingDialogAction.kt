package com.prirofen.home.convert

import app.ui.dialog.FormatDialog

class ShowLoadingDialogAction(private val activity: PhotoConvertActivity) : () -> Unit {

    override fun invoke() {
        if (PhotoConvertActivity.getStatusBarHelper(activity) == null) {
            PhotoConvertActivity.setStatusBarHelper(
                activity,
                FormatDialog(
                    activity,
                    PhotoConvertActivity.getFormat(activity)
                )
            )
        }
        val helper = PhotoConvertActivity.getStatusBarHelper(activity)!!
        helper.setOnSelectListener(TJNDCNSTKClosure1x1x1(activity))
        PhotoConvertActivity.getStatusBarHelper(activity)!!.show()
    }
}
