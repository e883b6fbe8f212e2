package com.valvono.app.camera2

import android.util.Base64
import app.common.util.FileUtils
import app.ocr.auth.OcrAuth

class RecognitionTokenCallback(private val activity: PhotoPreviewActivity) : OcrAuth.TokenCallback {
    override fun onToken(token: String?) {
        try {
            val imageBase64 = Base64.encode(FileUtils.readFileBytes(PhotoPreviewActivity.getPhotos(activity)!!.paths!![0]), 2).toString(Charsets.UTF_8)
            val paramsMap = HashMap<String, String>().apply { put("image", imageBase64) }
            if (token?.isNotEmpty() == true) {
                when (PhotoPreviewActivity.getContentType(activity)) {
                    3 -> activity.viewModel.redWine(token, paramsMap)
                    7 -> activity.viewModel.businessLicense(token, paramsMap)
                    8 -> activity.viewModel.locationIdentify(token, paramsMap)
                    9 -> activity.viewModel.carIdentity(token, paramsMap)
                    10 -> activity.viewModel.sealIdentity(token, paramsMap)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PhotoPreviewActivity.getLoadingDialog(activity)?.dismiss()
        }
    }
}
