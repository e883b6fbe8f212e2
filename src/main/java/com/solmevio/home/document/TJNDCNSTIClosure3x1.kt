package com.solmevio.home.document

import app.settings.util.runOnActivityIfNonNull

class TJNDCNSTIClosure3x1(private val activity: DocumentEditActivity) : () -> Unit {
    override fun invoke() {
        runOnActivityIfNonNull(activity) { activity.invokeSaveToAlbum() }
    }
}
