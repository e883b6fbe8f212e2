package com.camera.app

import com.velnerio.cwduiua.LocationIdentyResponse
import com.velnerio.fortune.result.Result2
import kotlinx.coroutines.CoroutineScope

/**
 * @param accessToken 鉴权id
 */
class LocationIdentyResultCoroutine(
    private val viewModel: ImageRecognitionViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) : suspend (CoroutineScope) -> Result2<LocationIdentyResponse> {
    override suspend fun invoke(scope: CoroutineScope): Result2<LocationIdentyResponse> {
        return viewModel.cameraRepository.locationIdenty(accessToken, body)
    }
}
