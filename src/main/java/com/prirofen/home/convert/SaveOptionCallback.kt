/*
 * Receives the save-option dialog's choice and passes the position and text to SaveOptionRunner
 * through runIfActivityNonNull.
 */
package com.prirofen.home.convert

import com.obmeren.dialog.SaveOptionDialog

import app.settings.runIfActivityNonNull

class SaveOptionCallback(private val activity: PhotoDetailActivity) : SaveOptionDialog.OnSaveOptionListener {
    override fun onResult(position: Int, content: String) {
        activity.runIfActivityNonNull(SaveOptionRunner(position, activity, content))
    }
}
