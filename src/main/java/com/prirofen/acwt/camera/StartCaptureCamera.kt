/*
 * Callback that starts the capture activity's camera when invoked.
 */
package com.prirofen.acwt.camera

import com.prirofen.acwt.capture.PhotoCaptureActivity
class StartCaptureCamera(val activity: PhotoCaptureActivity) : () -> Unit {
  override fun invoke() {
    activity.startCamera()
  }
}
