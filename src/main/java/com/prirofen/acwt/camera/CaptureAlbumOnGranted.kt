/*
 * Callback that opens the photo picker on the capture activity by passing an OpenPhotoSelectAction
 * to runIfActivityNonNull.
 */
package com.prirofen.acwt.camera

import com.prirofen.acwt.capture.PhotoCaptureActivity
import app.settings.runIfActivityNonNull

class CaptureAlbumOnGranted(val activity: PhotoCaptureActivity) : () -> Unit {
  override fun invoke() {
    activity.runIfActivityNonNull(OpenPhotoSelectAction(activity))
  }
}
