package com.camera.app

import kotlinx.coroutines.CoroutineScope

// Loads the file with the given id from the repository and publishes it to selectedPhoto.
class QueryFileCoroutine(
    private val viewModel: ImageRecognitionViewModel,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Setting value directly requires the main thread, so run this from a main-dispatcher
        // scope.
        viewModel.selectedPhoto.value = viewModel.cameraRepository.getFile(id)
    }
}
