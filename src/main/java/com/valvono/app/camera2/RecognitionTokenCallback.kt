/*
 * Finishes recognition once an OCR token arrives. The first photo is Base64-encoded into an
 * "image" parameter and sent to the view-model request that matches the activity's content type. A
 * missing or empty token closes the loading dialog and shows a retry toast.
 */
package com.valvono.app.camera2

import android.util.Base64
import app.common.util.FileUtils
import app.common.util.ToastUtils
import app.ocr.auth.OcrAuth

class RecognitionTokenCallback(private val activity: PhotoPreviewActivity) : OcrAuth.TokenCallback {
    override fun onToken(token: String?) {
        try {
            // Flag 2 is Base64.NO_WRAP, so the string has no line breaks. Null photos, null paths
            // or an empty list throw here, and the catch below handles that.
            val imageBase64 = Base64.encode(FileUtils.readFileBytes(activity.photos!!.paths!![0]), 2).toString(Charsets.UTF_8)
            val paramsMap = HashMap<String, String>().apply { put("image", imageBase64) }
            if (token?.isNotEmpty() == true) {
                // Content types other than 3, 7, 8, 9 and 10 send no request and leave the dialog
                // showing.
                when (activity.contentType) {
                    3 -> activity.mViewModel.redWine(token, paramsMap)
                    7 -> activity.mViewModel.businessLicense(token, paramsMap)
                    8 -> activity.mViewModel.locationIdentify(token, paramsMap)
                    9 -> activity.mViewModel.carIdentity(token, paramsMap)
                    10 -> activity.mViewModel.sealIdentity(token, paramsMap)
                }
            } else {
                // Posted to the UI thread because dismissing the dialog and showing a toast are UI
                // operations.
                activity.runOnUiThread {
                    activity.loadingDialog?.dismiss()
                    ToastUtils.showShort("识别失败，请重试")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures close the dialog without a toast.
            activity.loadingDialog?.dismiss()
        }
    }
}
