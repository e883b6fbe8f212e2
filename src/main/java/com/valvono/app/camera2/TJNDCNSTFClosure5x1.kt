package com.valvono.app.camera2

import com.obmeren.dialog.ScanProgressDialog
import compress.image.core.ImageCompressor

class TJNDCNSTFClosure5x1(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        // Only these content types are sent for recognition
        when (PhotoPreviewActivity.getContentType(activity)) {
            3, 7, 8, 9, 10 -> {
                if (PhotoPreviewActivity.getLoadingDialog(activity) == null) {
                    PhotoPreviewActivity.setLoadingDialog(activity, ScanProgressDialog(activity))
                }
                PhotoPreviewActivity.getLoadingDialog(activity)!!.show(activity.supportFragmentManager)
                ImageCompressor.with(activity)
                        .load(PhotoPreviewActivity.getPhotos(activity)!!.paths!![0])
                        .setQuality(100)
                        .setCompressListener(ImageCompressCallback(activity))
                        .launch()
            }
        }
    }
}
