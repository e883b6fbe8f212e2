package com.prirofen.acwt.camera2

class TJNDCNSTFClosure16x1(
    private val activity: PhotoPreviewActivity
) : () -> Unit {

    override fun invoke() {

        PhotoPreviewActivity.switchCropMode(activity, true)
    }
}
