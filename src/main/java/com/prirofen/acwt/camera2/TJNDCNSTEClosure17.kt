package com.prirofen.acwt.camera2

class TJNDCNSTEClosure17(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.switchMode(2)
    }
}
