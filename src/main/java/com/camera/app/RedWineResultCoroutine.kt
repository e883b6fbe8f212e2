/*
 * Wraps the red wine recognition request as a suspend function of CoroutineScope that returns the
 * repository's ApiResult.
 */
package com.camera.app

import com.velnerio.cwduiua.RedWineResponse
import com.velnerio.fortune.result.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * @param accessToken 鉴权id
 */
class RedWineResultCoroutine(
    private val viewModel: ImageRecognitionViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) : suspend (CoroutineScope) -> ApiResult<RedWineResponse> {
    /**
     * Passes the stored token and body to redWine and returns its result unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): ApiResult<RedWineResponse> {
        return viewModel.cameraRepository.redWine(accessToken, body)
    }
}
