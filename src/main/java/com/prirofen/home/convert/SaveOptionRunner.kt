/*
 * Carries out a save option by its index. Positions 0 and 1 request photos with argument 1 or 2.
 * Position 2 shares the photo files, and 3 renames the photo with the dialog's text. Any other
 * position does nothing.
 */
package com.prirofen.home.convert

import app.ocr.auth.FileHelper

import java.io.File
import java.util.ArrayList

class SaveOptionRunner(
    private val position: Int,
    private val activity: PhotoDetailActivity,
    private val content: String,
) : () -> Unit {
    override fun invoke() {
        when (position) {
            0 -> activity.requestPhotos(1)
            1 -> activity.requestPhotos(2)
            2 -> {
                // Send a single file, or all photos as a list of files
                if (activity.photo!!.paths!!.size == 1) {
                    val file = File(activity.photo!!.paths!![0])
                    FileHelper.shareFile(activity, file)
                } else {
                    val files: MutableList<File> = ArrayList()
                    for (i in activity.photo!!.paths!!.indices) {
                        val file = File(activity.photo!!.paths!![i])
                        files.add(file)
                    }
                    FileHelper.shareFiles(activity, files)
                }
            }
            3 -> activity.updatePhotoName(content)
        }
    }
}
