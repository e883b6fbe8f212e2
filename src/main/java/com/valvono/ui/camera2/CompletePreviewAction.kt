/*
 * Finishes the photo preview according to activity.contentType. For 0, 1 and 4 it returns the
 * photos to the caller and closes. For 2 and 11 it shows a progress dialog and starts OCR through
 * OcrAuth.initialize, passing a counter that the OCR callback advances once per recognised photo.
 */
package com.valvono.ui.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

import android.content.Intent
import app.ocr.auth.OcrAuth
import com.obmeren.dialog.ScanProgressDialog
import java.util.concurrent.atomic.AtomicReference

class CompletePreviewAction(private val activity: PhotoPreviewActivity) :
    () -> Unit {

    override fun invoke() {
        when (activity.contentType) {
            0, 1, 4 -> {
                val intent = Intent()
                // Marked photos take priority over the full photo set, and both go under the same
                // "photos" extra.
                if (activity.markedPhotos != null) {
                    intent.putExtra("photos", activity.markedPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                // The result code depends only on editMode: 1009 in edit mode, otherwise 999.
                if (activity.editMode) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                activity.finish()
            }
            2 -> {
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = ScanProgressDialog(activity)
                }
                activity.loadingDialog!!.showDialog(activity.supportFragmentManager)
                // The counter starts at zero and is shared with the callback, so progress shows 0
                // before any photo is processed.
                val index = AtomicReference<Int?>(0)
                activity.updateLoadingProgress(index.get()!!)
                OcrAuth.initialize(
                    activity,
                    OcrResultCallback(activity, index)
                )
            }
            11 -> {
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = ScanProgressDialog(activity)
                }
                activity.loadingDialog!!.showDialog(activity.supportFragmentManager)
                val index = AtomicReference<Int?>(0)
                activity.updateLoadingProgress(index.get()!!)
                // This overload takes a null second argument and a token callback, whose
                // completion menu uses contentType instead of the fixed value 2.
                OcrAuth.initialize(
                    activity,
                    null,
                    OcrTokenCallback(activity, index)
                )
            }
        }
    }
}
