/*
 * Turns every image path of the activity's photo into one PDF and shares it. The output file sits
 * in an app-named folder under the storage directory, with a millisecond timestamp as its name.
 * The activity's progress dialog is created once, reused, shown and advanced per page, then
 * dismissed when the loop finishes.
 */
package com.solmevio.home.document

import com.prirofen.home.convert.DocumentEditActivity

import app.common.util.StorageUtils
import app.ocr.auth.FileHelper
import com.obmeren.dialog.ScanProgressDialog
import com.umeng.umzid.R
import java.io.File

class ShareDocumentPdfAction(private val activity: DocumentEditActivity) : () -> Unit {
    override fun invoke() {
        val fileEntity = activity.photo
        if (fileEntity != null) {
            val rootPath = StorageUtils.getStorageDir().path
            val dirPath = "$rootPath/${activity.getResources().getString(R.string.app_name)}"
            // The result is, for example, root/AppName/1234.pdf.
            val pdfFile = File(dirPath + "/" + System.currentTimeMillis() + ".pdf")

            // The dialog is kept on the activity, so repeated shares reuse one instance.
            if (activity.progressDialog == null) {
                activity.progressDialog = ScanProgressDialog(activity)
            }
            activity.progressDialog!!.commitSafely(activity.supportFragmentManager)
            activity.updateProgressOnUi(0)

            var i = 0
            // Every path is passed to compressPdf with the same output file. i counts handled
            // paths, so three paths report progress 1, 2 and 3.
            for (item in fileEntity.paths!!) {
                activity.updateProgressOnUi(++i)
                val tempPath = fileEntity.paths!![i - 1]
                FileHelper.compressPdf(tempPath, pdfFile.absolutePath)
            }

            // After the loop, i equals the path count. The dialog then closes, and the file is
            // shared only if compressPdf actually wrote it.
            if (i == activity.photo!!.paths!!.size) {
                activity.progressDialog?.dismiss()
                if (pdfFile.exists()) {
                    FileHelper.shareBinaryFile(activity, pdfFile)
                }
            }
        }
    }
}
