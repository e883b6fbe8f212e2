package com.solmevio.home.document

import com.prirofen.home.convert.DocumentEditActivity

import app.settings.runIfActivityNonNull

class TJNDCNSTIClosure3x1(private val activity: DocumentEditActivity) : () -> Unit {
    override fun invoke() {
        activity.runIfActivityNonNull { activity.saveToAlbum() }
    }
}
