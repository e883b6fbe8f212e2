/*
 * Packages one business license request as a suspend function of a CoroutineScope, so an instance
 * can be used as a coroutine block; the stored token and body reach the owner's repository only
 * when it runs.
 */
package com.dorvolia.qeiy

import com.camera.app.ImageRecognitionViewModel
import app.camera.repository.CameraRepository
import com.velnerio.cwduiua.BusinessLicenseResponse
import com.velnerio.fortune.result.ApiResult
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

/** Requests business license recognition through the owner's repository. */
class BusinessLicenseResultCoroutine(
    private val owner: ImageRecognitionViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) : suspend (CoroutineScope) -> ApiResult<BusinessLicenseResponse?> {

    /**
     * The scope argument is not used; it is there only to match the function type.
     */
    override suspend fun invoke(scope: CoroutineScope): ApiResult<BusinessLicenseResponse?> {
        val repository: CameraRepository = owner.cameraRepository
        return repository.businessLicense(accessToken, body)
    }
}
