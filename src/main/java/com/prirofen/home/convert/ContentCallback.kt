package com.prirofen.home.convert

import com.obmeren.dialog.SaveOptionDialog

import app.settings.ext.runOnActivityIfNonNull

class ContentCallback(private val activity: PhotoDetailActivity) : SaveOptionDialog.OnSaveOptionListener {
    override fun onResult(position: Int, content: String) {
        runOnActivityIfNonNull(activity, ContentActionRunner(position, activity, content))
    }
}
