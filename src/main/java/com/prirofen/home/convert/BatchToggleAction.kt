/*
 * Switches the photo detail screen between its normal view and a batch-selection mode, choosing
 * the branch from the right-hand header label. Entering batch mode swaps the single-photo layout
 * for the selection list and rebuilds the activity's photoItems from photo.paths as unselected
 * items. It also installs a click listener that keeps chosenCount and the title in step with each
 * toggle. Any later call, with the label now "全选", marks every item selected instead. The state
 * lives on the activity and is shared with it: chosenCount, photoItems and pickAdapter.
 */
package com.prirofen.home.convert

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velnerio.cwduiua.FileItem
import com.lq.scan.library.R

class BatchToggleAction(private val activity: PhotoDetailActivity) : () -> Unit {
    override fun invoke() {
        // Only the exact trimmed label "批量" enters batch mode; because that branch sets the label
        // to "全选", a second call takes the select-all branch.
        if (activity.findViewById<TextView>(R.id.tv_right).text.toString().trim() == "批量") {
            // Enter batch mode: list every photo as an unselected item
            activity.findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_left).text = "取消"
            activity.findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_title).text = "已选择0项"
            activity.findViewById<TextView>(R.id.tv_right).text = "全选"
            activity.findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE

            activity.findViewById<RecyclerView>(R.id.ry_photo_choose).adapter = activity.pickAdapter
            activity.chosenCount = 0
            // A fresh list replaces the previous one, so selections from an earlier batch session
            // do not carry over.
            activity.photoItems = ArrayList()
            val paths = activity.photo!!.paths
            // With null paths the list stays empty and the title stays at zero.
            if (paths != null) {
                for (i in 0 until paths.size) {
                    val photoItem = FileItem()
                    photoItem.path = paths[i]
                    photoItem.isChoose = false
                    photoItem.isShowChoose = false
                    activity.photoItems.add(photoItem)
                }
            }
            activity.pickAdapter.setList(activity.photoItems)

            activity.pickAdapter.setOnItemChildClickListener { baseAdapter, view, pos ->
                if (view.id == R.id.image_choose_indicator) {
                    activity.pickAdapter.toggle(pos)
                    // The state is read after toggle, so it holds the new value: tapping an
                    // unselected item makes isChoose true and the count goes from 0 to 1.
                    if (activity.photoItems.get(pos).isChoose) {
                        activity.chosenCount++
                    } else {
                        activity.chosenCount--
                    }
                    activity.findViewById<TextView>(R.id.tv_title).text =
                        "已选择图片${activity.chosenCount}张"
                }
            }
        } else {
            // Select all items
            activity.chosenCount = activity.photoItems.size
            activity.findViewById<TextView>(R.id.tv_title).text =
                "已选择${activity.chosenCount}项"
            activity.pickAdapter.selectAll(true)
        }
    }
}
