package com.prirofen.acwt.camera

import com.prirofen.acwt.capture.PhotoCaptureActivity
class TJNDCNSTLClosure5x1(val activity: PhotoCaptureActivity) : () -> Unit {
  override fun invoke() {
    activity.startCamera()
  }
}
