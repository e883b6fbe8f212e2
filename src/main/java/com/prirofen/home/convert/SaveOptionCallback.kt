package com.prirofen.home.convert

import com.obmeren.dialog.SaveOptionDialog

import app.settings.runIfActivityNonNull

class ContentCallback(private val activity: PhotoDetailActivity) : SaveOptionDialog.OnSaveOptionListener {
    override fun onResult(position: Int, content: String) {
        activity.runIfActivityNonNull(ContentActionRunner(position, activity, content))
    }
}
