package com.solmevio.home.document

class TJNDCNSTIClosure9x1(private val activity: DocumentEditActivity) : () -> Unit {
    override fun invoke() {
        activity.invokeSaveToAlbum()
    }
}
