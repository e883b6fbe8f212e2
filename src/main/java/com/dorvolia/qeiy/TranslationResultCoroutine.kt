/*
 * Defers one multipart translation upload: the token, request parts map and image part wait until
 * this suspend function is invoked, then go together to the owner's repository, and its ApiResult
 * is returned.
 */
package com.dorvolia.qeiy

import com.camera.app.ImageRecognitionViewModel
import app.camera.repository.CameraRepository
import com.velnerio.cwduiua.TranslationResponse
import com.velnerio.fortune.result.ApiResult
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** Uploads the request parts and image part for translation through the owner's repository. */
class TranslationResultCoroutine(
    private val owner: ImageRecognitionViewModel,
    private val accessToken: String,
    private val mRequstBody: HashMap<String, RequestBody>,
    private val requestImgPart: MultipartBody.Part
) : suspend (CoroutineScope) -> ApiResult<TranslationResponse?> {

    override suspend fun invoke(scope: CoroutineScope): ApiResult<TranslationResponse?> {
        val repository: CameraRepository = owner.cameraRepository
        // Both the parts map and the image part are passed as given, with no copying or checks
        // here.
        return repository.getTranslation(accessToken, mRequstBody, requestImgPart)
    }
}
