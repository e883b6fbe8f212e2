/*
 * Opens an export dialog for the activity's photo set when invoked, passing the current time, the
 * set's QR text and paths, and attaching a result listener before showing it.
 */
package com.prirofen.acwt.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

import app.ui.dialog.ExportDialog

internal class ExportPhotoAction(
    private val activity: PhotoPreviewActivity,
) : () -> Unit {
    override fun invoke() {
        // Without a photo set the action ends here and no dialog is created.
        val photos = activity.photos ?: return
        val exportDialog = ExportDialog(
            activity,
            System.currentTimeMillis(),
            photos.qrText,
            photos.paths,
        )
        exportDialog.exportListener = ExportResultListener(
                activity = activity,
            )
        exportDialog.show()
    }
}
