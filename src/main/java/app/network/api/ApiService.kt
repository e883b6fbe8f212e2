/*
 * Declares the app's HTTP endpoints as Retrofit POST suspend functions, executed through the
 * client and Gson converter that BaseApiClient sets up. Relative paths resolve against the base
 * URL chosen by host type when the service is created. The recognition endpoints carry absolute
 * URLs, so Retrofit sends them to that host whatever base URL the service has. Those calls pass an
 * access token in the query string and the image data as form fields or multipart parts. Some
 * results come wrapped in ApiResponse, others are parsed straight into their own response type.
 */
package app.network.api

import app.vision.recognition.model.CarIdentifyResponse
import app.vision.recognition.model.SealIdentifyResponse
import com.ixsavo.api.ApiResponse
import com.velnerio.cwduiua.AstroFortuneBean
import com.velnerio.cwduiua.BusinessLicenseResponse
import com.velnerio.cwduiua.ChannelConfig
import com.velnerio.cwduiua.ConfigRecord
import com.velnerio.cwduiua.FeedbackRequest
import com.velnerio.cwduiua.ImageResult
import com.velnerio.cwduiua.LocationIdentyResponse
import com.velnerio.cwduiua.ProtocolConfig
import com.velnerio.cwduiua.RedWineResponse
import com.velnerio.cwduiua.TranslationResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * 通过Retrofit来管理API请求的服务接口。
 */
interface ApiService {

    /**
     * Sends no body of its own; elements of the returned list may be null.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getConfig(): ApiResponse<MutableList<ProtocolConfig?>>

    /**
     * The ChannelConfig body is serialized to JSON by the Gson converter.
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun listConfigInfo(
        @Body channelConfig: ChannelConfig
    ): ApiResponse<ConfigRecord?>

    /**
     * Each FieldMap entry becomes one form field in the body, while the token stays in the query
     * string.
     */
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/redwine")
    @FormUrlEncoded
    suspend fun recognizeRedWine(
            @Query(value = "access_token")
                        accessToken: String,
            @FieldMap
                        params: HashMap<String, String>
    ): RedWineResponse

    /**
     * Each PartMap entry becomes a part named by its key, and pic is added as a separate part; the
     * result is wrapped in ApiResponse, unlike the form-encoded recognition calls.
     */
    @POST("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    @Multipart
    suspend fun translatePicture(
            @Query(value = "access_token")
                        accessToken: String,
            @PartMap
                        params: HashMap<String, RequestBody>,
            @Part
                        pic: MultipartBody.Part
    ): ApiResponse<TranslationResponse>

    /**
     * JvmSuppressWildcards keeps the value type as plain Any in the Java signature, since Retrofit
     * rejects wildcard parameter types; the path is relative, so it goes to the service's base
     * URL.
     */
    @POST("astro/fortune")
    @FormUrlEncoded
    suspend fun getAstroFortune(
            @FieldMap
                        params: @JvmSuppressWildcards Map<String, Any>
    ): AstroFortuneBean

    /**
     * Same form-encoded pattern as the other recognition calls: token in the query string, fields
     * from the map.
     */
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/business_license")
    @FormUrlEncoded
    suspend fun recognizeBusinessLicense(
            @Query(value = "access_token")
                        accessToken: String,
            @FieldMap
                        params: HashMap<String, String>
    ): BusinessLicenseResponse

    /**
     * Same token-and-form pattern as the other recognition calls, parsed into
     * LocationIdentyResponse.
     */
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/landmark")
    @FormUrlEncoded
    suspend fun recognizeLandmark(
            @Query(value = "access_token")
                        accessToken: String,
            @FieldMap
                        params: HashMap<String, String>
    ): LocationIdentyResponse

    /**
     * 图像变换
     */
    @POST("https://aip.baidubce.com/rest/2.0/image-process/v1/stretch_restore")
    @FormUrlEncoded
    suspend fun restoreStretchImage(
            @Query(value = "access_token")
                        accessToken: String,
            @FieldMap
                        params: HashMap<String, String>
    ): ImageResult

    /**
     * 车辆识别
     */
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/car")
    @FormUrlEncoded
    suspend fun recognizeCar(
            @Query(value = "access_token")
                        accessToken: String,
            @FieldMap
                        params: HashMap<String, String>
    ): CarIdentifyResponse

    /**
     * 印章识别
     */
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/seal")
    @FormUrlEncoded
    suspend fun recognizeSeal(
            @Query(value = "access_token")
                        accessToken: String,
            @FieldMap
                        params: HashMap<String, String>
    ): SealIdentifyResponse


    /**
     * The feedback is sent as a JSON body, and the reply's payload is a string.
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(
        @Body feedback: FeedbackRequest
    ): ApiResponse<String>

}
