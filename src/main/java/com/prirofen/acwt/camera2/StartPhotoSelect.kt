/*
 * Opens PhotoSelectActivity for a result with request code 700. It passes isAgain, maxPhotoCount
 * and contentType as extras, but no card type.
 */
package com.prirofen.acwt.camera2

import android.content.Intent

class StartPhotoSelect(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        (Intent(activity, PhotoSelectActivity::class.java).apply {
            putExtra("isagin", activity.isAgain)
            putExtra("isSelectorqNumber", activity.maxPhotoCount)
            putExtra("contentType", activity.contentType)
        }).apply { activity.startActivityForResult(this, 700) }
    }
}
