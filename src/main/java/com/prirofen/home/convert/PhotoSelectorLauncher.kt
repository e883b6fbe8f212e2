/*
 * Opens ComicCameraActivity to add more photos while the current count is under 20, passing how
 * many slots remain; at 20 or more it shows a toast instead.
 */
package com.prirofen.home.convert

import android.content.Intent

import com.prirofen.acwt.camera2.ComicCameraActivity
import app.common.util.ToastUtils

class PhotoSelectorLauncher(private val activity: PhotoDetailActivity) : () -> Unit {
    override fun invoke() {
        // Up to 20 photos in total
        if (activity.photo!!.paths!!.size < 20) {
            activity.startActivityForResult(
                Intent(activity, ComicCameraActivity::class.java)
                    .putExtra("contentType", activity.photoType)
                    .putExtra("isagin", 2)
                    .putExtra("isSelectorqNumber", 20 - activity.photo!!.paths!!.size)
                    .putExtra("cardType", activity.photoCardType),
                600
            )
        } else {
            ToastUtils.showShort("当前已有20张图片，不可继续添加")
        }
    }
}
