package com.prirofen.acwt.camera2

import android.widget.Toast
import app.ocr.auth.FileHelper
import app.export.dialog.ExportDialog
import java.io.File

internal class ExportResultListener(
    private val activity: PhotoPreviewActivity,
) : ExportDialog.OnExportListener {
    override fun onExported(path: String) {
        if (path.length != 0) {
            Toast.makeText(activity.application, "\u5bfc\u51fa\u6210\u529f!", Toast.LENGTH_SHORT).show()
            FileHelper.openFile(activity, File(path))
        }
    }
}
