package com.prirofen.acwt.camera2

class TJNDCNSTEClosure14x1(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.savePhotoResult()
    }
}
