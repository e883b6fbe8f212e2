package com.prirofen.acwt.camera2

import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import app.ocr.auth.util.TempFiles
import app.settings.util.ImageHelper
import com.lq.scan.library.R

internal class RotatePhotoAction(
    private val activity: PhotoPreviewActivity,
) : () -> Unit {
    override fun invoke() {
        val photos = activity.resultPhotos ?: return
        if (photos.paths!!.size <= 0) return
        var bitmap = BitmapFactory.decodeFile(
            activity.resultPhotos!!.paths!![
                activity
                    .findViewById<ViewPager2>(R.id.imgs_viewpager)
                    .currentItem,
            ],
            BitmapFactory.Options(),
        )
        val exifRotation = ImageHelper.getExifRotation(
            activity.resultPhotos!!.paths!![
                activity
                    .findViewById<ViewPager2>(R.id.imgs_viewpager)
                    .currentItem,
            ],
        )
        // Apply the stored orientation first so the -90 rotation is relative to what the user sees.
        if (exifRotation != 0) {
            bitmap = ImageHelper.rotateBitmap(bitmap, exifRotation)
        }
        if (bitmap == null) return
        val rotated = ImageHelper.rotateAndRecycle(-90, bitmap) ?: return
        val newFile = TempFiles.newFile(activity, "${System.currentTimeMillis()}.png")
        if (ImageHelper.saveBitmapAsJpeg(rotated, newFile)) {
            rotated.recycle()
            activity.resultPhotos!!.paths!![
                activity
                .findViewById<ViewPager2>(R.id.imgs_viewpager)
                .currentItem,
            ] = newFile.absolutePath
            activity.adapter.notifyDataSetChanged()
        }
    }
}
