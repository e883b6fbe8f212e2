/*
 * Opens the photo picker for a result with contentType extra 6, so its result comes back to the
 * capture activity under request code 700.
 */
package com.prirofen.acwt.camera

import com.prirofen.acwt.capture.PhotoCaptureActivity
import android.content.Intent
import com.prirofen.acwt.camera2.PhotoSelectActivity

class OpenPhotoSelectAction(val activity: PhotoCaptureActivity) : () -> Unit {
  override fun invoke() {
    activity.startActivityForResult(
      Intent(activity, PhotoSelectActivity::class.java).putExtra("contentType", 6),
      700,
    )
  }
}
