package com.prirofen.acwt.camera

class TJNDCNSTLClosure5x1(val activity: ComicCameraActivity) : () -> Unit {
  override fun invoke() {
    activity.startCamera()
  }
}
