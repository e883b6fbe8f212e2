package com.dorvolia.qeiy

import com.camera.app.ImageRecognitionViewModel
import app.camera.repository.CameraRepository
import app.file.dao.FileEntity
import kotlinx.coroutines.CoroutineScope

/** Deletes the stored photo, then publishes the key event to the owner's message. */
class DeleteFileCoroutine(
    private val owner: ImageRecognitionViewModel,
    private val photoDaoBean: FileEntity,
    private val keyEvent: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository: CameraRepository = owner.cameraRepository
        repository.deleteFile(photoDaoBean)
        // Set only after deleteFile returns, so observers can treat keyEvent as completion. This
        // must run on the main thread.
        owner.message.value = keyEvent
    }
}
