/*
 * Creates the activity's FormatDialog once with its source format, then on every press sets a new
 * FormatSelectedUploader as listener and shows the dialog.
 */
package com.prirofen.home.convert

import app.ui.dialog.FormatDialog

class ShowFormatDialogAction(private val activity: PhotoConvertActivity) : () -> Unit {

    override fun invoke() {
        if (activity.formatDialog == null) {
            activity.formatDialog =
                FormatDialog(
                    activity,
                    activity.format
                )
        }
        activity.formatDialog!!.setOnFormatListener(FormatSelectedUploader(activity))
        activity.formatDialog!!.show()
    }
}
