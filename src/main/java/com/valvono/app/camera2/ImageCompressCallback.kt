/*
 * Receives the result of image compression. On success it starts OCR authorization, and the token
 * callback carries on the recognition. On error it closes the loading dialog and shows a retry
 * toast.
 */
package com.valvono.app.camera2

import app.common.util.ToastUtils
import app.ocr.auth.OcrAuth
import top.zibin.luban.OnCompressListener
import java.io.File

class ImageCompressCallback(private val activity: PhotoPreviewActivity) : OnCompressListener {
    override fun onStart() = Unit

    override fun onSuccess(file: File) {
        OcrAuth.initialize(activity, null, RecognitionTokenCallback(activity))
    }

    override fun onError(e: Throwable) {
        activity.loadingDialog?.dismiss()
        ToastUtils.showShort("识别失败，请重试")
    }
}
