/*
 * Deletes the photo on the pager's current page and keeps the page counter and the two thumbnails
 * in step with what is left. The same index is removed from photos, resultPhotos and markedPhotos
 * so they stay aligned by position. When no photos remain, the activity closes.
 */
package com.prirofen.acwt.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.lq.scan.library.R

class DeletePageAction(
    private val activity: PhotoPreviewActivity
) : () -> Unit {

    override fun invoke() {

        activity.photos?.let {
            // Each list is only changed if the index is within its size, so a shorter list stays
            // as it is.
            if (it.paths!!.size
                > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {

                it.paths!!.removeAt(
                    activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)

                activity.resultPhotos?.let { resultPhotos ->
                    if (resultPhotos.paths!!.size
                        > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {

                        resultPhotos.paths!!.removeAt(
                            activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                    }
                }
                activity.markedPhotos?.let { markedPhotos ->
                    if (markedPhotos.paths!!.size
                        > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {

                        markedPhotos.paths!!.removeAt(
                            activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                    }
                }
                // The whole adapter is refreshed, because every later page moves down by one
                // position.
                activity.pagerAdapter.notifyDataSetChanged()

                if (it.paths!!.size == 0) {
                    // 如果没有图片了
                    activity.findViewById<TextView>(R.id.tv_photo_number).text = "0/0"
                    // With an empty list there is no page to show, so the activity finishes.
                    activity.finish()
                } else {
                    // 摆放位置
                    activity.findViewById<TextView>(R.id.tv_photo_number).text =
                        "${activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem.let {
                            minOf(it + 1, activity.photos!!.paths!!.size)
                        }}/${it.paths!!.size}"

                    // Index 0 goes to iv_one, and every later path is loaded into iv_two in turn,
                    // so the last request for that view is the one that stays.
                    activity.let { act ->
                        activity.photos!!.paths!!.forEachIndexed { index, s ->
                            if (index == 0) {
                                Glide.with(act).load(s)
                                    .into(act.findViewById<ImageView>(R.id.iv_one))
                            } else {
                                Glide.with(act).load(s)
                                    .into(act.findViewById<ImageView>(R.id.iv_two))
                            }
                        }
                        // With one photo left, iv_two is cleared so it no longer shows the deleted
                        // image.
                        if (activity.photos!!.paths!!.size == 1) {
                            Glide.with(act).clear(act.findViewById<ImageView>(R.id.iv_two))
                        }
                    }
                }
            }
        }
    }
}
