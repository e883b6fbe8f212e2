/*
 * Crops the current page's image to the overlay frame and saves it as a new JPEG named by the
 * current time in milliseconds. It then puts that path in the current slot of the photo lists so
 * the pager redraws the page. Crop mode is turned off afterwards whether saving succeeds or not.
 */
package com.valvono.app.camera2

import androidx.viewpager2.widget.ViewPager2
import app.common.util.FileUtils
import app.settings.saveBitmapAsJpeg
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.lq.scan.library.R

class SaveCropAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        val overlay = activity.findViewById<FrameOverlayView>(R.id.overlay_view)
        val cropView = activity.findViewById<CropView>(R.id.crop_view)
        val bitmap = cropView.crop(overlay.frameRect)
        val file = FileUtils.getAppFile(activity, System.currentTimeMillis().toString() + ".jpg")
        // On failure the bitmap is not recycled and neither list changes.
        if (saveBitmapAsJpeg(bitmap, file)) {
            bitmap.recycle()
            // Replace the current page's image with the cropped file in both lists
            activity.markedPhotos?.let { it.paths!!.set(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem, file.absolutePath) }
            activity.photos!!.paths!!.set(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem, file.absolutePath)
            // Only the changed page is rebound, not the whole pager.
            activity.pagerAdapter.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
        }
        activity.setCropMode(false)
    }
}
