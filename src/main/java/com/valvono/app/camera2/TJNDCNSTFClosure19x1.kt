package com.valvono.app.camera2

import androidx.viewpager2.widget.ViewPager2
import app.ocr.core.auth.OcrFiles
import app.settings.util.saveBitmapAsJpeg
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.lq.scan.library.R

class TJNDCNSTFClosure19x1(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        val overlay = activity.findViewById<FrameOverlayView>(R.id.overlay_view)
        val cropView = activity.findViewById<CropView>(R.id.crop_view)
        val bitmap = cropView.crop(overlay.frameRect)
        val file = OcrFiles.createImageFile(activity, System.currentTimeMillis().toString() + ".png")
        if (saveBitmapAsJpeg(bitmap, file)) {
            bitmap.recycle()
            // Replace the current page's image with the cropped file in both lists
            PhotoPreviewActivity.getMarkedPhotos(activity)?.let { it.paths!!.set(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem, file.absolutePath) }
            PhotoPreviewActivity.getPhotos(activity)!!.paths!!.set(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem, file.absolutePath)
            PhotoPreviewActivity.adapterOf(activity)!!.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
        }
        PhotoPreviewActivity.switchCropMode(activity, false)
    }
}
