/*
 * Once an OCR auth token arrives, builds multipart text fields for the translate request and sends
 * them with the image file through the view model; a null or empty token sets the error flag
 * instead.
 */
package com.prirofen.acwt.camera

import app.ocr.auth.OcrAuth
import com.camera.app.ImageRecognitionViewModel
import java.io.File
import okhttp3.RequestBody

class TranslateTokenCallback(
  val activity: PhotoTranslateActivity,
  val file: File,
) : OcrAuth.TokenCallback {
  override fun onToken(token: String?) {
    val params = HashMap<String, RequestBody>()
    params["from"] = activity.buildTextBody(activity.fromLanguage)
    params["to"] = activity.buildTextBody(activity.toLanguage)
    // Fixed values sent with every request.
    params["v"] = activity.buildTextBody("3")
    params["paste"] = activity.buildTextBody("1")
    if (!token.isNullOrEmpty()) {
      activity.mViewModel.translate(
        token,
        params,
        activity.buildImagePart(file, "image"),
      )
    } else {
      activity.mViewModel.errorFlag.postValue(true)
    }
  }
}
