/*
 * Toggles the camera grid overlay. The grid button's selected state is the only record of whether
 * the grid is shown.
 */
package com.prirofen.acwt.camera2

import android.view.View
import android.widget.ImageView
import com.lq.scan.library.R
import com.ui.grid.GridView

class ScanGridToggle(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        val imageView = activity.findViewById<ImageView>(R.id.iv_cameta_gril)
        // Selected means the grid is currently visible, so this branch hides it.
        if (imageView.isSelected()) {
            imageView.setImageResource(R.mipmap.camera_grid_off)
            activity.findViewById<GridView>(R.id.gridview).visibility = View.GONE
        } else {
            imageView.setImageResource(R.mipmap.camera_grid_on)
            activity.findViewById<GridView>(R.id.gridview).visibility = View.VISIBLE
        }
        // The flag is flipped only after the icon and grid are updated, so the check above always
        // sees the state from before the tap.
        imageView.isSelected = !imageView.isSelected()
    }
}
