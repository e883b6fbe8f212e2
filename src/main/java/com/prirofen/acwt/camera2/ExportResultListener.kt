/*
 * Reacts to a finished export: a non-empty result path gets a short toast, and the file at that
 * path is passed to the share helper.
 */
package com.prirofen.acwt.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

import android.widget.Toast
import app.ocr.auth.FileHelper
import app.ui.dialog.ExportDialog
import java.io.File

internal class ExportResultListener(
    private val activity: PhotoPreviewActivity,
) : ExportDialog.ExportListener {
    override fun onExport(path: String) {
        // An empty path produces neither the toast nor the share.
        if (path.length != 0) {
            Toast.makeText(activity.application, "\u5bfc\u51fa\u6210\u529f!", Toast.LENGTH_SHORT).show()
            FileHelper.shareBinaryFile(activity, File(path))
        }
    }
}
