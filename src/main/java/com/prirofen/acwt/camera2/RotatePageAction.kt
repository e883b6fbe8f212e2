/*
 * Turns the current pager page's image a quarter turn and writes the result to a new app file.
 * Only after saving succeeds does that path replace the old one in photos, and only that page is
 * refreshed.
 */
package com.prirofen.acwt.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import app.common.util.FileUtils
import app.settings.getExifRotation
import app.settings.rotateAndRecycle
import app.settings.rotateBitmap
import app.settings.saveBitmapAsJpeg
import com.lq.scan.library.R

class RotatePageAction(
    private val activity: PhotoPreviewActivity
) : () -> Unit {

    override fun invoke() {

        // Rotates the current page's image by -90 degrees and replaces it with the saved copy
        if (activity.photos != null && activity.photos!!.paths!!.size > 0) {
            var b:Bitmap? =
                BitmapFactory.decodeFile(activity.photos!!.paths!![activity.findViewById<ViewPager2>(
                    R.id.imgs_viewpager).currentItem], BitmapFactory.Options())

            // A non-zero EXIF rotation is first applied to the decoded pixels, so the -90 turn is
            // added on top of it.
            getExifRotation(
                activity.photos!!.paths!![activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem]
            ).let { exifRotation ->
                if (exifRotation != 0) b = rotateBitmap(b, exifRotation)
            }

            // decodeFile yields null when the file cannot be decoded, and then nothing changes.
            if (null != b){
                var rotatedBitmap: Bitmap? = rotateAndRecycle(-90, b)
                if(rotatedBitmap!=null){
                    // The name comes from the current time in milliseconds, giving each rotation
                    // its own file.
                    val file = FileUtils.getAppFile(
                        activity,
                        System.currentTimeMillis().toString() + ".png"
                    )
                    // The path and page change only when the save reports success.
                    if(saveBitmapAsJpeg(rotatedBitmap,file)){
                        rotatedBitmap.recycle()
                        // Only photos is updated; resultPhotos and markedPhotos keep their
                        // entries.
                        activity.photos!!.paths!![activity.findViewById<ViewPager2>(
                            R.id.imgs_viewpager).currentItem] = file.absolutePath
                        activity.pagerAdapter.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                    }
                }
            }
        }
    }
}
