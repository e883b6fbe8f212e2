/*
 * Takes the paths in resultPhotos as the current photo list and refreshes the two thumbnail views,
 * then returns the activity to its photo grid. If markedPhotos is set, it receives the paths;
 * otherwise photos does.
 */
package com.prirofen.acwt.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lq.scan.library.R

class ConfirmRotationAction(
    private val activity: PhotoPreviewActivity
) : () -> Unit {

    override fun invoke() {

        if( activity.markedPhotos!=null ){
            // A new list is built, so the target does not share the same list object with
            // resultPhotos.
            val paths: ArrayList<String> = ArrayList()
            paths.addAll(activity.resultPhotos!!.paths!!)

            activity.markedPhotos!!.paths = paths
            // 摆放位置
            Glide.with(activity).load(activity.markedPhotos!!.paths!![0])
                .into(activity.findViewById<ImageView>(R.id.iv_one))

            // Index 1 is only read when at least two paths exist; with a single path, iv_two is
            // hidden.
            if (activity.markedPhotos!!.paths!!.size >= 2) {
                Glide.with(activity).load(activity.markedPhotos!!.paths!![1])
                    .into(activity.findViewById<ImageView>(R.id.iv_two))
            } else {
                activity.findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
            }

        }else{
            // These are the same steps as above, used for photos when markedPhotos is null.
            val paths: ArrayList<String> = ArrayList()
            paths.addAll(activity.resultPhotos!!.paths!!)

            activity.photos!!.paths = paths
            // 摆放位置
            Glide.with(activity).load(activity.photos!!.paths!![0])
                .into(activity.findViewById<ImageView>(R.id.iv_one))

            if (activity.photos!!.paths!!.size >= 2) {
                Glide.with(activity).load(activity.photos!!.paths!![1])
                    .into(activity.findViewById<ImageView>(R.id.iv_two))
            } else {
                activity.findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
            }
        }
        // This runs in both branches, after the thumbnails are assigned.
        activity.showPhotoGrid()
    }
}
