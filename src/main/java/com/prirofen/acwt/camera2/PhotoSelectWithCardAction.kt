/*
 * Opens PhotoSelectActivity for a result with request code 700. It passes the activity's isAgain,
 * cardType, contentType and maxPhotoCount as extras. Unlike StartPhotoSelect, it also sends the
 * card type.
 */
package com.prirofen.acwt.camera2

import android.content.Intent

class PhotoSelectWithCardAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        (Intent(activity, PhotoSelectActivity::class.java))
            .putExtra("isagin", activity.isAgain)
            .putExtra("cardType", activity.cardType)
            .putExtra("contentType", activity.contentType)
            .putExtra("isSelectorqNumber", activity.maxPhotoCount)
            .let { activity.startActivityForResult(it, 700) }
    }
}
