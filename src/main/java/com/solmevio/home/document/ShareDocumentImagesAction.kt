/*
 * Shares the image files of the activity's current photo entity. A single path goes through
 * shareFile, and several go together through shareFiles. Nothing happens when photo is null.
 */
package com.solmevio.home.document

import com.prirofen.home.convert.DocumentEditActivity

import app.ocr.auth.FileHelper
import java.io.File

class ShareDocumentImagesAction(private val activity: DocumentEditActivity) : () -> Unit {
    override fun invoke() {
        val fileEntity = activity.photo
        if (fileEntity != null) {
            // paths must be non-null. An empty list falls into the multi-file branch and shares an
            // empty list.
            if (fileEntity.paths!!.size == 1) {
                val filePath = fileEntity.paths!![0]
                FileHelper.shareFile(activity, File(filePath))
            } else {
                val fileList = mutableListOf<File>()
                for (j in fileEntity.paths!!.indices) {
                    val filePath = fileEntity.paths!![j]
                    fileList.add(File(filePath))
                }
                FileHelper.shareFiles(activity, fileList)
            }
        }
    }
}
