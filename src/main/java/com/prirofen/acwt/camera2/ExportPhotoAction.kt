package com.prirofen.acwt.camera2

import app.export.dialog.ExportDialog

internal class ExportPhotoAction(
    private val activity: PhotoPreviewActivity,
) : () -> Unit {
    override fun invoke() {
        val photos = activity.photos ?: return
        val exportDialog = ExportDialog(
            activity,
            System.currentTimeMillis(),
            photos.qrText,
        )
        exportDialog.setOnExportListener(
            ExportResultListener(
                activity = activity,
            ),
        )
        exportDialog.show()
    }
}
