package com.prirofen.acwt.camera

class TJNDCNSTLClosure6x1(val activity: ComicCameraActivity) : () -> Unit {
  override fun invoke() {
    if (activity.translator == null) {
      activity.translator = LanguageSelectDialog(activity)
    }
    activity.translator!!
      .show(activity.supportFragmentManager)
    activity.translator!!
      .setListener(CameraLanguageListener(activity))
  }
}
