/*
 * Int property delegate that keeps the flash icon in step with the flash mode, swapping the image
 * each time the property is assigned.
 */
package com.prirofen.acwt.camera

import com.prirofen.acwt.capture.PhotoCaptureActivity
import android.widget.ImageView
import com.lq.scan.library.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CaptureFlashIconUpdater(
  initialValue: Int,
  val activity: PhotoCaptureActivity,
) : ObservableProperty<Int>(initialValue) {
  /**
   * Runs after the new value is stored on every assignment, even when it equals oldValue, so the
   * icon is re-applied each time.
   */
  override fun afterChange(
    property: KProperty<*>,
    oldValue: Int,
    newValue: Int,
  ) {
    // flash mode 1 shows the "on" icon, any other value the "off" icon
    activity.findViewById<ImageView>(R.id.iv_cameta_light)
      .setImageResource(
        if (newValue == 1) {
          R.mipmap.camera_flash_on
        } else {
          R.mipmap.camera_flash_off
        },
      )
  }
}
