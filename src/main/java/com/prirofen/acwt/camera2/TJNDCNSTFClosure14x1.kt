package com.prirofen.acwt.camera2

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lq.scan.library.R

class TJNDCNSTFClosure14x1(
    private val activity: PhotoPreviewActivity
) : () -> Unit {

    override fun invoke() {

        if( PhotoPreviewActivity.getMarkedPhotos(activity)!=null ){
            val paths: ArrayList<String> = ArrayList()
            paths.addAll(PhotoPreviewActivity.getResultPhotos(activity)!!.paths!!)

            PhotoPreviewActivity.getMarkedPhotos(activity)!!.paths = paths
            // 摆放位置
            Glide.with(activity).load(PhotoPreviewActivity.getMarkedPhotos(activity)!!.paths!![0])
                .into(activity.findViewById<ImageView>(R.id.iv_one))

            if (PhotoPreviewActivity.getMarkedPhotos(activity)!!.paths!!.size >= 2) {
                Glide.with(activity).load(PhotoPreviewActivity.getMarkedPhotos(activity)!!.paths!![1])
                    .into(activity.findViewById<ImageView>(R.id.iv_two))
            } else {
                activity.findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
            }

        }else{
            val paths: ArrayList<String> = ArrayList()
            paths.addAll(PhotoPreviewActivity.getResultPhotos(activity)!!.paths!!)

            PhotoPreviewActivity.getPhotos(activity)!!.paths = paths
            // 摆放位置
            Glide.with(activity).load(PhotoPreviewActivity.getPhotos(activity)!!.paths!![0])
                .into(activity.findViewById<ImageView>(R.id.iv_one))

            if (PhotoPreviewActivity.getPhotos(activity)!!.paths!!.size >= 2) {
                Glide.with(activity).load(PhotoPreviewActivity.getPhotos(activity)!!.paths!![1])
                    .into(activity.findViewById<ImageView>(R.id.iv_two))
            } else {
                activity.findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
            }
        }
        PhotoPreviewActivity.onLeftClose(activity)
    }
}
