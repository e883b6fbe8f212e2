/*
 * Runs image recognition requests and local photo-record operations for the UI and publishes every
 * outcome through LiveData fields. Each recognition method runs a request object on Dispatchers.IO
 * and then posts the ApiResult's data to its own LiveData, or null on failure. Translation is the
 * exception: on failure it raises errorFlag instead. The file methods first swap in a fresh
 * LiveData, then start a coroutine object in viewModelScope that is handed this view model and so
 * can reach its fields. Observers therefore have to re-read the var fields after each such call.
 */
package com.camera.app

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.velnerio.cwduiua.BusinessLicenseResponse
import com.velnerio.cwduiua.CarQualityResponse
import com.velnerio.cwduiua.LocationIdentyResponse
import com.velnerio.cwduiua.RedWineResponse
import com.velnerio.cwduiua.TypeSelection
import com.velnerio.cwduiua.ImageResult
import com.velnerio.cwduiua.TranslationResponse
import com.velnerio.fortune.result.ApiResult
import com.dorvolia.qeiy.base.BaseViewModel
import com.dorvolia.qeiy.BusinessLicenseResultCoroutine
import com.dorvolia.qeiy.DeleteFileCoroutine
import com.dorvolia.qeiy.StretchRestoreResultCoroutine
import com.dorvolia.qeiy.TranslationResultCoroutine
import com.dorvolia.qeiy.SealIdentyResultCoroutine

import java.util.ArrayList
import java.util.HashMap

import app.vision.recognition.model.CarIdentifyResponse as CarIdentyResponse
import app.vision.recognition.model.SealIdentifyResponse as SealIdentyResponse
import app.file.dao.FileEntity as PhotoDaoBean
import app.camera.repository.CameraRepository

import okhttp3.MultipartBody
import okhttp3.RequestBody

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The repository is internal rather than private, so the coroutine objects that receive this view
 * model can reach it.
 */
class ImageRecognitionViewModel(
    internal val cameraRepository: CameraRepository
) : BaseViewModel() {
    /**
     * A var, like the other fields that a file method may replace, so the reference is not stable
     * across calls.
     */
    var fileNames: MutableLiveData<List<String>?> = MutableLiveData()

    var photoList: MutableLiveData<List<PhotoDaoBean>?> = MutableLiveData()
    var cardTypes: MutableLiveData<List<TypeSelection>> = MutableLiveData() // 默认类型
    var message: MutableLiveData<String> = MutableLiveData()
    var fileId: MutableLiveData<Long> = MutableLiveData()
    var selectedPhoto: MutableLiveData<PhotoDaoBean> =
        MutableLiveData()
    val stretchResult = MutableLiveData<ImageResult>()
    val redWineResult = MutableLiveData<RedWineResponse>()
    val carQualityResult = MutableLiveData<CarQualityResponse>()
    val locationResult = MutableLiveData<LocationIdentyResponse>()
    val carIdentifyResult = MutableLiveData<CarIdentyResponse>()
    val sealResult = MutableLiveData<SealIdentyResponse>()
    val businessLicenseResult = MutableLiveData<BusinessLicenseResponse>()
    val translationResult = MutableLiveData<TranslationResponse>()

    /**
     * In the code shown, only a failed translate sets this, and only ever to true; nothing here
     * resets it.
     */
    var errorFlag = MutableLiveData<Boolean>()

    /**
     * withContext suspends until the request on IO finishes. The LiveData write then happens back
     * in the launching coroutine, because setValue must run on the main thread.
     */
    fun carIdentity(access_token: String, body: HashMap<String, String>): Job = launch {
        when (val result: ApiResult<CarIdentyResponse> =
            withContext(
                Dispatchers.IO,
                CarIdentyResultCoroutine(this@ImageRecognitionViewModel, access_token, body)
            )) {
            is ApiResult.Success -> {
                carIdentifyResult.value = result.data
            }

            is ApiResult.ErrorMessage, is ApiResult.Error -> {
                // Both failure kinds become null, so observers must treat a null value as a failed
                // request rather than an empty result.
                carIdentifyResult.value = null
            }
        }

    }

    fun redWine(access_token: String, body: HashMap<String, String>): Job = launch {
        when (val result: ApiResult<RedWineResponse> =
            withContext(
                Dispatchers.IO,
                RedWineResultCoroutine(this@ImageRecognitionViewModel, access_token, body)
            )) {
            is ApiResult.Success -> {
                redWineResult.value = result.data
            }

            is ApiResult.ErrorMessage, is ApiResult.Error -> {
                redWineResult.value = null
            }
        }
    }

    fun locationIdentify(access_token: String, body: HashMap<String, String>): Job = launch {
        when (val result: ApiResult<LocationIdentyResponse> =
            withContext(
                Dispatchers.IO,
                LocationIdentyResultCoroutine(this@ImageRecognitionViewModel, access_token, body)
            )) {
            is ApiResult.Success -> {
                locationResult.value = result.data
            }

            is ApiResult.ErrorMessage, is ApiResult.Error -> {
                locationResult.value = null
            }
        }
    }

    /**
     * The result type is ApiResult<ImageResult?>, so a Success can still carry null. Observers
     * then cannot tell it apart from a failure.
     */
    fun stretchRestore(access_token: String, body: HashMap<String, String>): Job = launch {
        when (val result: ApiResult<ImageResult?> =
            withContext(
                Dispatchers.IO,
                StretchRestoreResultCoroutine(this@ImageRecognitionViewModel, access_token, body)
            )) {
            is ApiResult.Success -> {
                stretchResult.value = result.data
            }

            is ApiResult.ErrorMessage, is ApiResult.Error -> {
                stretchResult.value = null
            }
        }
    }

    fun sealIdentity(access_token: String, body: HashMap<String, String>): Job = launch {
        when (val result: ApiResult<SealIdentyResponse?> =
            withContext(
                Dispatchers.IO,
                SealIdentyResultCoroutine(this@ImageRecognitionViewModel, access_token, body)
            )) {
            is ApiResult.Success -> {
                sealResult.value = result.data
            }

            is ApiResult.ErrorMessage, is ApiResult.Error -> {
                sealResult.value = null
            }
        }
    }

    fun businessLicense(access_token: String, body: HashMap<String, String>): Job = launch {
        when (val result: ApiResult<BusinessLicenseResponse?> =
            withContext(
                Dispatchers.IO,
                BusinessLicenseResultCoroutine(this@ImageRecognitionViewModel, access_token, body)
            )) {
            is ApiResult.Success -> {
                businessLicenseResult.value = result.data
            }

            is ApiResult.ErrorMessage, is ApiResult.Error -> {
                businessLicenseResult.value = null
            }
        }
    }

    /**
     * Unlike the HashMap<String, String> methods, this sends a multipart request, with the text
     * fields and the image part passed separately.
     */
    fun translate(
        access_token: String,
        mRequstBody: HashMap<String, RequestBody>,
        request_img_part: MultipartBody.Part
    ): Job = launch {
        when (val result: ApiResult<TranslationResponse?> =
            withContext(
                Dispatchers.IO,
                TranslationResultCoroutine(
                    this@ImageRecognitionViewModel,
                    access_token,
                    mRequstBody,
                    request_img_part
                )
            )) {
            is ApiResult.Success -> {
                translationResult.value = result.data
            }

            is ApiResult.ErrorMessage, is ApiResult.Error -> {
                // translationResult is left untouched on failure, so it keeps whatever the last
                // successful translation posted.
                errorFlag.value = true
            }
        }
    }

    fun updateFile(photoDaoBean: PhotoDaoBean, keyEvent: String): Job {
        return launch {
            // The swap happens inside the launched coroutine, not at call time. A caller that
            // reads message right after updateFile returns may still get the previous instance.
            message = MutableLiveData()
            // viewModelScope.launch starts a job that is not a child of the outer coroutine. The
            // Job returned by updateFile can therefore complete before the update does, and
            // cancelling it does not stop the update.
            viewModelScope.launch(
                block = UpdateFileCoroutine(this@ImageRecognitionViewModel, photoDaoBean, keyEvent)
            )
        }
    }

    fun deleteFile(photoDaoBean: PhotoDaoBean, keyEvent: String): Job {
        return launch {
            // Same reset-then-launch order as updateFile; observers must attach to the new message
            // instance.
            message = MutableLiveData()
            viewModelScope.launch(
                block = DeleteFileCoroutine(this@ImageRecognitionViewModel, photoDaoBean, keyEvent)
            )
        }
    }

    fun insertFile(photoDaoBean: PhotoDaoBean, keyEvent: String): Job {
        return launch {
            // Both message and fileId are replaced, so observers of either must re-attach after
            // insertFile.
            message = MutableLiveData()
            fileId = MutableLiveData()
            viewModelScope.launch(
                block = InsertFileCoroutine(keyEvent, this@ImageRecognitionViewModel, photoDaoBean)
            )
        }
    }

    fun queryFile(id: Int): Job {
        return launch {
            // selectedPhoto is replaced before the query starts, so a photo from an earlier query
            // is not delivered to observers of the new instance.
            selectedPhoto = MutableLiveData()
            viewModelScope.launch(
                block = QueryFileCoroutine(this@ImageRecognitionViewModel, id)
            )
        }
    }

    /**
     * Like the other file methods, the work runs in a separate viewModelScope job, so the returned
     * Job does not track its completion.
     */
    fun queryFileList(key: String? = null): Job {
        return launch {
            viewModelScope.launch(
                block = QueryFileListCoroutine(this@ImageRecognitionViewModel)
            )
        }
    }

    @SuppressLint("SuspiciousIndentation")
    fun loadCardTypes(): Job {
        return launch {
            // The list is built fresh on every call, in a fixed order of nine entries. Only the
            // first, "银行卡", is created with true.
            val list = ArrayList<TypeSelection>()
            list.add(TypeSelection("银行卡", true))
            list.add(TypeSelection("身份证", false))
            list.add(TypeSelection("户口本", false))
            list.add(TypeSelection("户口本(双拼)", false))
            list.add(TypeSelection("护照", false))
            list.add(TypeSelection("驾驶证", false))
            list.add(TypeSelection("行驶证", false))
            list.add(TypeSelection("卡证", false))
            list.add(TypeSelection("卡证(双拼)", false))
            // The whole list is replaced at once, so observers always receive all nine entries
            // together.
            cardTypes.value = list
        }
    }

    fun loadModeNames(isAgain: Int, contentType: Int): Job {
        // The two ints and this view model are handed to FuncationDataCoroutine, which is passed
        // as the argument to launch.
        return launch(FuncationDataCoroutine(isAgain, contentType, this))
    }
}
