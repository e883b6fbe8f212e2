package com.prirofen.acwt.camera2

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velnerio.cwduiua.TypeSelection
import com.lq.scan.library.R

class TJNDCNSTEClosure8x1(private val activity: ComicCameraActivity, private val position: Int) : () -> Unit {
    override fun invoke() {
        if (activity.currentMode == 0) {
            activity.cardTypeAdapter.selectItem(position)
            activity.cardType = (activity.cardTypeAdapter.data.get(position) as TypeSelection).type!!
            activity.updateCardView()
            (activity.findCachedViewById(R.id.ly_camera) as LinearLayout).visibility = View.VISIBLE
            (activity.findCachedViewById(R.id.tv_card_back) as TextView).visibility = View.VISIBLE
        }
    }
}
