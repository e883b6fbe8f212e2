/*
 * Builds OkHttp clients and Retrofit services for a given host type. Each createService call
 * creates a fresh client through createHttpClient. That client adds four interceptors, which run
 * in the order added, and sets 5-second connect and read timeouts. The subclass then adjusts the
 * builder through configureClient before it is built. Responses are parsed with Gson against the
 * base URL from getHostUrl.
 */
package app.network.api

import android.annotation.SuppressLint
import app.common.util.AppInfo
import app.common.util.DeviceUtils
import app.common.util.MmkvStore
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

abstract class BaseApiClient {

    /**
     * 构建通用参数
     * @return 通用参数的 Map
     */
    open fun buildCommonParams(): Map<String, Any> {
        val params = HashMap<String, Any>()
        val brand = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        // reqtime records when this map is built, not when a request is sent.
        val reqtime = System.currentTimeMillis()
        // Dots are removed, so "1.2.3" becomes "123"; toInt below throws NumberFormatException if
        // anything other than digits remains.
        val appver = AppInfo.getVersionName().replace(".", "")
        // A missing stored channel becomes an empty string rather than null.
        val channel = MmkvStore.getString("cpt_chl") ?: ""
        params["brand"] = brand
        params["reqtime"] = reqtime
        params["reqAppSource"] = "smwk"
        params["appver"] = appver.toInt()
        params["reqimei"] = ""
        params["channel"] = channel

        return params
    }

    /**
     * 配置OkHttp
     */
    abstract fun configureClient(builder: OkHttpClient.Builder)

    /**
     * 只负责创建OkHttpClient
     */
    fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)

        //配置拦截器和超时时间
        builder.addInterceptor(CommonParamsInterceptor(buildCommonParams()))
        builder.addInterceptor(StandInInterceptor)
        builder.addInterceptor(loggingInterceptor)
        builder.addInterceptor(timingInterceptor)
        builder.connectTimeout(5, TimeUnit.SECONDS)
        builder.readTimeout(5, TimeUnit.SECONDS)


        // Runs after the defaults, so a subclass can add to them or overwrite them, since builder
        // setters replace earlier values.
        configureClient(builder)

        return builder.build()
    }

    /**
     * 创建服务接口
     */
    fun <S> createService(serviceClass: Class<S>, hostType: Int): S {
        val builder = Retrofit.Builder()
        // Every call builds a new OkHttpClient, so services do not share a connection pool.
        builder.client(createHttpClient())
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        // Unknown host types throw inside getHostUrl, so service creation fails here.
        builder.baseUrl(getHostUrl(hostType))
        return builder.build().create(serviceClass)
    }

    // OkHttp拦截器 -----------------------------------------------
    @SuppressLint("BinaryOperationInTimber")
    private val timingInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val t1 = System.nanoTime()

            val response: Response = chain.proceed(request)
            val t2 = System.nanoTime()

            // 读取响应体后重新包装，使其仍可被后续读取
            val mediaType = response.body?.contentType()
            // string() reads the whole body into memory and closes it; a null body stays null
            // after rewrapping.
            val content = response.body?.string()
            return response.newBuilder().body(content?.toResponseBody(mediaType)).build()
        }
    }

}
