package com.solmevio.home.document

import com.prirofen.home.convert.DocumentEditActivity

class TJNDCNSTIClosure9x1(private val activity: DocumentEditActivity) : () -> Unit {
    override fun invoke() {
        activity.saveToAlbum()
    }
}
