package com.prirofen.acwt.camera2

import app.settings.runIfActivityNonNull

class TJNDCNSTEClosure9x1(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.runIfActivityNonNull(PhotoSelectWithCardAction(activity))
    }
}
