/*
 * Sends images and feedback to remote endpoints and wraps the replies in ApiResult values for
 * callers. Each method constructs its own HostApiClient(1) and calls one service method on it. The
 * six image calls other than translation return Success without inspecting the reply. Translation
 * and feedback check a response code before choosing between a success and an error result, and
 * feedback also runs inside safeApiCall.
 */
package app.data.source.remote

import com.velnerio.cwduiua.BusinessLicenseResponse
import com.velnerio.cwduiua.FeedbackRequest
import com.velnerio.cwduiua.ImageResult
import com.velnerio.cwduiua.LocationIdentyResponse
import com.velnerio.cwduiua.RedWineResponse
import com.velnerio.cwduiua.TranslationResponse
import com.velnerio.fortune.result.ApiResult

import java.io.IOException
import java.util.HashMap

import app.vision.recognition.model.CarIdentifyResponse
import app.vision.recognition.model.SealIdentifyResponse
import app.common.util.EmptyChecks
import app.utils.common.safeApiCall
import app.network.api.HostApiClient

import okhttp3.MultipartBody
import okhttp3.RequestBody

class RemoteDataSource {
    /**
     * Whatever the service returns is wrapped in Success as is; nothing here catches a thrown
     * exception, so a failing request propagates out of this suspend function to the caller.
     */
    suspend fun businessLicense(image: String, params: HashMap<String, String>): ApiResult<BusinessLicenseResponse> {
            val licenseResponse = HostApiClient(1).service.recognizeBusinessLicense(image, params)
            return ApiResult.Success(licenseResponse)
    }

    suspend fun carIdenty(image: String, params: HashMap<String, String>): ApiResult<CarIdentifyResponse> {
                val carResponse = HostApiClient(1).service.recognizeCar(image, params)
                return ApiResult.Success(carResponse)
    }

     suspend fun sealIdenty(image: String, params: HashMap<String, String>): ApiResult<SealIdentifyResponse> {
                 val response= HostApiClient(1).service.recognizeSeal(image, params)
        return ApiResult.Success(response)
    }

    suspend fun locationIdenty(image: String, params: HashMap<String, String>): ApiResult<LocationIdentyResponse> {
                val  response= HostApiClient(1).service.recognizeLandmark(image, params)
        return ApiResult.Success(response)
    }

    // The request itself runs inside the shared safe-call wrapper.
      suspend fun feedback(request: FeedbackRequest): ApiResult<String> = safeApiCall {
        requestFeedback(request)
    }

    suspend fun stretchRestore(image: String,params: HashMap<String, String>): ApiResult<ImageResult> {
        val  response= HostApiClient(1).service.restoreStretchImage(image, params)
    return ApiResult.Success(response)
    }

    suspend fun getTranslation(
        image: String,
        params: HashMap<String, RequestBody>,
        pictureRequest: MultipartBody.Part
    ): ApiResult<TranslationResponse?> {
                val response= HostApiClient(1).service.translatePicture(image, params, pictureRequest)
                // Any nonzero code is treated as failure and the server message is returned as
                // ErrorMessage; only code 0 goes on to the data check.
                if (response.code!=0){
               return ApiResult.ErrorMessage(response.message)
                }else{
                    // Even with code 0, data that EmptyChecks judges empty yields a fixed error
                    // message instead of Success, so a Success from this method carries data that
                    // passed that check.
                    if (!EmptyChecks.isEmptyValue(response.data)){
               return ApiResult.Success(response.data)
                    }else{
               return ApiResult.ErrorMessage("failed to translation")
                    }
                }
    }

    private suspend fun requestFeedback(feedbackRequest:FeedbackRequest): ApiResult<String> {
                val feedbackResponse = HostApiClient(1).service.addFeedback(feedbackRequest)
                // Success here means code 200, not 0 as in translation; null data becomes an empty
                // string through orEmpty.
                return if (feedbackResponse.code == 200) {
                    ApiResult.Success(feedbackResponse.data.orEmpty())
                } else {
                    // The server message is appended directly after the fixed text with no
                    // separator, so a message "busy" produces "Failed to get feedbackbusy".
                    val throwable =
                        IOException("Failed to get feedback" + feedbackResponse.message)
                    ApiResult.Error(throwable)
                }
    }

    /**
     * Like the other image calls, the response is returned as Success without examining it.
     */
    suspend fun redWine(image: String, params: HashMap<String, String>): ApiResult<RedWineResponse> {
                 val response= HostApiClient(1).service.recognizeRedWine(image, params)
        return ApiResult.Success(response)
    }
}
