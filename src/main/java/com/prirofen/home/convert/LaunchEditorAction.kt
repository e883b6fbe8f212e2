/*
 * Opens PhotoPreviewActivity in edit mode for the current photo, passing its content type and card
 * type, and waits for the result under request code 1008.
 */
package com.prirofen.home.convert

import android.content.Intent
import com.valvono.app.camera2.PhotoPreviewActivity

/**
 * 启动编辑器操作
 */
class LaunchEditorAction(private val activity: PhotoDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivityForResult(
            Intent(activity, PhotoPreviewActivity::class.java)
                .putExtra("photos", activity.photo)
                .putExtra("contentType", activity.photoType)
                .putExtra("cardType", activity.photoCardType)
                .putExtra("isEdit", true), 1008
        )
    }
}
