package com.prirofen.acwt.camera2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import app.ocr.auth.util.FileHelper
import app.settings.util.ImageHelper
import com.lq.scan.library.R

class TJNDCNSTFClosure17x1(
    private val activity: PhotoPreviewActivity
) : () -> Unit {

    override fun invoke() {

        // Rotates the current page's image by -90 degrees and replaces it with the saved copy
        if (PhotoPreviewActivity.getPhotos(activity) != null && PhotoPreviewActivity.getPhotos(activity)!!.paths!!.size > 0) {
            var b:Bitmap? =
                BitmapFactory.decodeFile(PhotoPreviewActivity.getPhotos(activity)!!.paths!![activity.findViewById<ViewPager2>(
                    R.id.imgs_viewpager).currentItem], BitmapFactory.Options())

            ImageHelper.getExifRotation(
                PhotoPreviewActivity.getPhotos(activity)!!.paths!![activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem]
            ).let { exifRotation ->
                if (exifRotation != 0) b = ImageHelper.rotateBitmap(b, exifRotation)
            }

            if (null != b){
                var rotatedBitmap: Bitmap? = ImageHelper.rotateAndRecycle(-90, b)
                if(rotatedBitmap!=null){
                    val file = FileHelper.createFile(
                        activity,
                        System.currentTimeMillis().toString() + ".png"
                    )
                    if(ImageHelper.saveBitmapAsJpeg(rotatedBitmap,file)){
                        rotatedBitmap.recycle()
                        PhotoPreviewActivity.getPhotos(activity)!!.paths!![activity.findViewById<ViewPager2>(
                            R.id.imgs_viewpager).currentItem] = file.absolutePath
                        PhotoPreviewActivity.adapterOf(activity)!!.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                    }
                }
            }
        }
    }
}
