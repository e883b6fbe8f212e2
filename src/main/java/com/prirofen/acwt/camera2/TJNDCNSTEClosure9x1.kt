package com.prirofen.acwt.camera2

import common.ext.core.runIfActivityNonNull

class TJNDCNSTEClosure9x1(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        runIfActivityNonNull(activity, PhotoSelectWithCardAction(activity))
    }
}
