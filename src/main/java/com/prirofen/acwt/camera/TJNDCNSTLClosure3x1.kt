package com.prirofen.acwt.camera

import app.settings.util.runIfActivityNonNull

class TJNDCNSTLClosure3x1(val activity: ComicCameraActivity) : () -> Unit {
  override fun invoke() {
    activity.runIfActivityNonNull(OpenPhotoSelectAction(activity))
  }
}
