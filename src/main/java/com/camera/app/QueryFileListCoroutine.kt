package com.camera.app

import kotlinx.coroutines.CoroutineScope

// Loads the file list from the repository and publishes it to photoList.
class QueryFileListCoroutine(private val viewModel: ImageRecognitionViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The LiveData value is set directly, so this must run on the main thread.
        viewModel.photoList.value = viewModel.cameraRepository.getAllFiles()
    }
}
