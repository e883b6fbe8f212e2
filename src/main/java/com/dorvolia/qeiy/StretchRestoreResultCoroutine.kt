/*
 * Defers one stretch restore request: the stored token and body map go through the owner's
 * repository only when this suspend function runs, for example as a coroutine block.
 */
package com.dorvolia.qeiy

import com.camera.app.ImageRecognitionViewModel
import app.camera.repository.CameraRepository
import com.velnerio.cwduiua.ImageResult
import com.velnerio.fortune.result.ApiResult
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

/** Requests a stretch restore of an image through the owner's repository. */
class StretchRestoreResultCoroutine(
    private val owner: ImageRecognitionViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) : suspend (CoroutineScope) -> ApiResult<ImageResult?> {

    override suspend fun invoke(scope: CoroutineScope): ApiResult<ImageResult?> {
        val repository: CameraRepository = owner.cameraRepository
        // The body map is held by reference, so edits made to it before invocation are included in
        // the request.
        return repository.stretchRestore(accessToken, body)
    }
}
