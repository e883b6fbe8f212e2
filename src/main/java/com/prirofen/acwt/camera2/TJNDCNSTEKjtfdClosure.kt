package com.prirofen.acwt.camera2

import app.settings.runIfActivityNonNull

class TJNDCNSTEKjtfdClosure(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.runIfActivityNonNull(StartPhotoSelect(activity))
    }
}
