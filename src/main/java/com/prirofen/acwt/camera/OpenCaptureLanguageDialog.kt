/*
 * Creates the language dialog once per capture activity and reuses it on later calls, shows it,
 * then attaches a fresh CameraLanguageListener to write the choice back.
 */
package com.prirofen.acwt.camera

import com.prirofen.acwt.capture.PhotoCaptureActivity
class OpenCaptureLanguageDialog(val activity: PhotoCaptureActivity) : () -> Unit {
  override fun invoke() {
    if (activity.languageDialog == null) {
      activity.languageDialog = LanguageSelectDialog(activity)
    }
    activity.languageDialog!!
      .commitSafely(activity.supportFragmentManager)
    activity.languageDialog!!
      .listener = CameraLanguageListener(activity)
  }
}
