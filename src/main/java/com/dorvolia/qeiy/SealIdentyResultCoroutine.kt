/*
 * Holds a token and body map until invoked, then passes them to the owner's repository for seal
 * identification, as a suspend function that fits a coroutine builder's block.
 */
package com.dorvolia.qeiy

import com.camera.app.ImageRecognitionViewModel
import app.camera.repository.CameraRepository
import app.vision.recognition.model.SealIdentifyResponse
import com.velnerio.fortune.result.ApiResult
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

/** Requests seal identification through the owner's repository. */
class SealIdentyResultCoroutine(
    private val owner: ImageRecognitionViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) : suspend (CoroutineScope) -> ApiResult<SealIdentifyResponse?> {

    override suspend fun invoke(scope: CoroutineScope): ApiResult<SealIdentifyResponse?> {
        // The repository is read at call time rather than at construction, so the one the owner
        // holds at that moment is used.
        val repository: CameraRepository = owner.cameraRepository
        return repository.sealIdenty(accessToken, body)
    }
}
