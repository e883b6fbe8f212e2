package com.prirofen.acwt.camera

import com.prirofen.acwt.capture.PhotoCaptureActivity
class OpenCaptureLanguageDialog(val activity: PhotoCaptureActivity) : () -> Unit {
  override fun invoke() {
    if (activity.translator == null) {
      activity.translator = LanguageSelectDialog(activity)
    }
    activity.translator!!
      .commitSafely(activity.supportFragmentManager)
    activity.translator!!
      .listener = CameraLanguageListener(activity)
  }
}
