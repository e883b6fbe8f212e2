package com.prirofen.acwt.camera2

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velnerio.cwduiua.TypeSelection
import com.lq.scan.library.R

class SelectCardTypeAction(private val activity: ComicCameraActivity, private val position: Int) : () -> Unit {
    override fun invoke() {
        if (activity.isAgain == 0) {
            activity.photoAdapter.selectSingle(position)
            activity.cardType = (activity.photoAdapter.data.get(position) as TypeSelection).type!!
            activity.resetLayout()
            (activity.findViewById<View>(R.id.ly_camera) as LinearLayout).visibility = View.VISIBLE
            (activity.findViewById<View>(R.id.tv_card_back) as TextView).visibility = View.VISIBLE
        }
    }
}
