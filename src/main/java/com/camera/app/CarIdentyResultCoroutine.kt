/*
 * Wraps the car identification request as a suspend function of CoroutineScope, so a caller gets
 * the repository's ApiResult back directly.
 */
package com.camera.app

import app.vision.recognition.model.CarIdentifyResponse
import com.velnerio.fortune.result.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * @param accessToken 鉴权id
 */
class CarIdentyResultCoroutine(
    private val viewModel: ImageRecognitionViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) : suspend (CoroutineScope) -> ApiResult<CarIdentifyResponse> {
    /**
     * Passes the token and body given at construction to identifyCar and returns its result
     * unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): ApiResult<CarIdentifyResponse> {
        return viewModel.cameraRepository.identifyCar(accessToken, body)
    }
}
