package com.camera.app

import app.file.dao.FileEntity
import kotlinx.coroutines.CoroutineScope

// Saves the given file entry, then posts keyEvent to message.
class UpdateFileCoroutine(
    private val viewModel: ImageRecognitionViewModel,
    private val photoDaoBean: FileEntity,
    private val keyEvent: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.cameraRepository.updateFile(photoDaoBean)
        // Posted only after updateFile returns; if updateFile throws, no message is posted.
        viewModel.message.value = keyEvent
    }
}
