package com.camera.app

import com.velnerio.cwduiua.RedWineResponse
import com.velnerio.fortune.result.Result2
import kotlinx.coroutines.CoroutineScope

/**
 * @param accessToken 鉴权id
 */
class RedWineResultCoroutine(
    private val viewModel: ImageRecognitionViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) : suspend (CoroutineScope) -> Result2<RedWineResponse> {
    override suspend fun invoke(scope: CoroutineScope): Result2<RedWineResponse> {
        return viewModel.cameraRepository.redWine(accessToken, body)
    }
}
