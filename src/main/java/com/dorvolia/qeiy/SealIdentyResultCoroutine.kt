package com.dorvolia.qeiy

import com.camera.app.ImageRecognitionViewModel
import app.camera.repository.CameraRepository
import app.vision.recognition.model.SealIdentifyResponse
import com.velnerio.fortune.result.Result2
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

/** Requests seal identification through the owner's repository. */
class SealIdentyResultCoroutine(
    private val owner: ImageRecognitionViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) : suspend (CoroutineScope) -> Result2<SealIdentifyResponse?> {

    override suspend fun invoke(scope: CoroutineScope): Result2<SealIdentifyResponse?> {
        val repository: CameraRepository = owner.cameraRepository
        return repository.sealIdenty(accessToken, body)
    }
}
