/*
 * Rotates the photo on the current pager page by -90 degrees, saves it as a new app file and puts
 * that file's path into the result list at the same index, then notifies the adapter. The current
 * pager index is looked up separately for the decode, the EXIF read and the path write.
 */
package com.prirofen.acwt.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import app.common.util.FileUtils
import app.settings.getExifRotation
import app.settings.rotateAndRecycle
import app.settings.rotateBitmap
import app.settings.saveBitmapAsJpeg
import com.lq.scan.library.R

internal class RotatePhotoAction(
    private val activity: PhotoPreviewActivity,
) : () -> Unit {
    override fun invoke() {
        val photos = activity.resultPhotos ?: return
        // With no paths, indexing by pager position would throw, so the action stops.
        if (photos.paths!!.size <= 0) return
        var bitmap = BitmapFactory.decodeFile(
            activity.resultPhotos!!.paths!![
                activity
                    .findViewById<ViewPager2>(R.id.imgs_viewpager)
                    .currentItem,
            ],
            BitmapFactory.Options(),
        )
        val exifRotation = getExifRotation(
            activity.resultPhotos!!.paths!![
                activity
                    .findViewById<ViewPager2>(R.id.imgs_viewpager)
                    .currentItem,
            ],
        )
        // Apply the stored orientation first so the -90 rotation is relative to what the user sees.
        if (exifRotation != 0) {
            bitmap = rotateBitmap(bitmap, exifRotation)
        }
        // A failed decode or rotation ends the action before any file is written.
        if (bitmap == null) return
        val rotated = rotateAndRecycle(-90, bitmap) ?: return
        // The name uses the current millisecond time, so each rotation writes a separate file
        // instead of overwriting the shown one.
        val newFile = FileUtils.getAppFile(activity, "${System.currentTimeMillis()}.png")
        // Only a successful save recycles the rotated bitmap and swaps the path; for example, with
        // paths [a, b, c] on page 1, b is replaced by the new file's path.
        if (saveBitmapAsJpeg(rotated, newFile)) {
            rotated.recycle()
            activity.resultPhotos!!.paths!![
                activity
                .findViewById<ViewPager2>(R.id.imgs_viewpager)
                .currentItem,
            ] = newFile.absolutePath
            activity.pagerAdapter.notifyDataSetChanged()
        }
    }
}
