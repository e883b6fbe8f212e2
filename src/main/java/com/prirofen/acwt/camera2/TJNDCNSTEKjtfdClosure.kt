package com.prirofen.acwt.camera2

import common.ext.core.runIfActivityNonNull

class TJNDCNSTEKjtfdClosure(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        runIfActivityNonNull(activity, StartPhotoSelect(activity))
    }
}
