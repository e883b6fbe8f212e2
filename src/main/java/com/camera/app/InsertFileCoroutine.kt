/*
 * Inserts a file entity through the repository, then publishes either the value the insert returns
 * or the key event.
 */
package com.camera.app

import app.file.dao.FileEntity
import kotlinx.coroutines.CoroutineScope

class InsertFileCoroutine(
    private val keyEvent: String,
    private val viewModel: ImageRecognitionViewModel,
    private val photoDaoBean: FileEntity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only these three keys keep insertFile's return value in fileId; any other key discards
        // it and posts the key itself to message.
        if (keyEvent == "save_id_insert" || keyEvent == "complate_insert_flod" || keyEvent == "save_tensile_insert") {
            viewModel.fileId.value = viewModel.cameraRepository.insertFile(photoDaoBean)
        } else {
            viewModel.cameraRepository.insertFile(photoDaoBean)
            viewModel.message.value = keyEvent
        }
    }
}
