package com.valvono.app.camera2

import app.ocr.auth.OcrAuth
import compress.image.core.CompressListener
import java.io.File

class ImageCompressCallback(private val activity: PhotoPreviewActivity) : CompressListener {
    override fun onStart() = Unit

    override fun onSuccess(file: File) {
        OcrAuth.requestOcr(activity, null, RecognitionTokenCallback(activity))
    }

    override fun onError(e: Throwable) = Unit
}
