package com.prirofen.acwt.camera2

class TJNDCNSTEClosure18(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.switchMode(1)
    }
}
