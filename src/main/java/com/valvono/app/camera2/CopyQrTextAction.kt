/*
 * Copies the QR text decoded for the current photos to the system clipboard and confirms with a
 * short toast. It is run as a no-argument function.
 */
package com.valvono.app.camera2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

class CopyQrTextAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        // Returns without copying or toasting when there are no photos or no QR text.
        val qrText = activity.photos?.qrText ?: return
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("Label", qrText))
        Toast.makeText(activity.application, "复制成功", Toast.LENGTH_SHORT).show()
    }
}
