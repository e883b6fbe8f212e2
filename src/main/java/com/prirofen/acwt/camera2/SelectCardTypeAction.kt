/*
 * Handles a tap on the card at a given adapter position. It makes that item the only selection,
 * copies its type into the activity and shows the camera controls.
 */
package com.prirofen.acwt.camera2

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lq.scan.library.R

class SelectCardTypeAction(private val activity: ComicCameraActivity, private val position: Int) : () -> Unit {
    override fun invoke() {
        // Does nothing unless isAgain is 0.
        if (activity.isAgain == 0) {
            activity.photoAdapter.selectSingle(position)
            // The !! throws if the chosen item's type is null.
            activity.cardType = activity.photoAdapter.data.get(position).type!!
            activity.resetLayout()
            activity.findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
        }
    }
}
