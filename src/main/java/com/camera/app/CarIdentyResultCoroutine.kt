package com.camera.app

import app.vision.recognition.model.CarIdentifyResponse
import com.velnerio.fortune.result.Result2
import kotlinx.coroutines.CoroutineScope

/**
 * @param accessToken 鉴权id
 */
class CarIdentyResultCoroutine(
    private val viewModel: ImageRecognitionViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) : suspend (CoroutineScope) -> Result2<CarIdentifyResponse> {
    override suspend fun invoke(scope: CoroutineScope): Result2<CarIdentifyResponse> {
        return viewModel.cameraRepository.identifyCar(accessToken, body)
    }
}
