/*
 * Wraps the location identification request as a suspend function of CoroutineScope that returns
 * the repository's ApiResult.
 */
package com.camera.app

import com.velnerio.cwduiua.LocationIdentyResponse
import com.velnerio.fortune.result.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * @param accessToken 鉴权id
 */
class LocationIdentyResultCoroutine(
    private val viewModel: ImageRecognitionViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) : suspend (CoroutineScope) -> ApiResult<LocationIdentyResponse> {
    /**
     * Passes the stored token and body to locationIdenty and returns its result unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): ApiResult<LocationIdentyResponse> {
        return viewModel.cameraRepository.locationIdenty(accessToken, body)
    }
}
