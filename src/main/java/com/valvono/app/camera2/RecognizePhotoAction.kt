/*
 * Starts recognition of the first photo, but only for the listed content types. It shows a scan
 * progress dialog, created once and kept on the activity. It then compresses the image with Luban,
 * whose listener moves the flow on to OCR authorization.
 */
package com.valvono.app.camera2

import com.obmeren.dialog.ScanProgressDialog
import top.zibin.luban.Luban

class RecognizePhotoAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        // Only these content types are sent for recognition
        when (activity.contentType) {
            3, 7, 8, 9, 10 -> {
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = ScanProgressDialog(activity)
                }
                // Shown before compression starts, so it covers compression, the token fetch and
                // the request.
                activity.loadingDialog!!.showDialog(activity.supportFragmentManager)
                Luban.with(activity)
                        .load(activity.photos!!.paths!![0])
                        .ignoreBy(100)
                        .setCompressListener(ImageCompressCallback(activity))
                        .launch()
            }
        }
    }
}
