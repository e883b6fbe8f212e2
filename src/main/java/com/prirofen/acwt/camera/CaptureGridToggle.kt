package com.prirofen.acwt.camera

import com.prirofen.acwt.capture.PhotoCaptureActivity
import android.view.View
import android.widget.ImageView
import com.lq.scan.library.R
import com.ui.grid.GridView

/**
 * Toggles the grid overlay. The icon's selected flag is the only record of whether the grid is on.
 */
class CaptureGridToggle(val activity: PhotoCaptureActivity) : () -> Unit {
  override fun invoke() {
    if (activity.findViewById<View>(R.id.iv_cameta_gril).isSelected) {
      // grid switched off: show the plain icon and hide the overlay
      activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.camera_grid_off)
      activity.findViewById<GridView>(R.id.gridview).visibility = View.GONE
    } else {
      // grid switched on: show the pressed icon and the overlay
      activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.camera_grid_on)
      activity.findViewById<GridView>(R.id.gridview).visibility = View.VISIBLE
    }
    // The flag is flipped after the branch, so the branch above sees the state from before this
    // tap.
    activity.findViewById<View>(R.id.iv_cameta_gril).isSelected = !activity.findViewById<View>(R.id.iv_cameta_gril).isSelected
  }
}
