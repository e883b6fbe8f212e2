/*
 * Adds each fixed parameter to every request's query using toString; existing parameters stay, so
 * a key already present appears twice.
 */
package app.network.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 把通用参数加到每个请求的查询参数上
 */
class CommonParamsInterceptor(private val params: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder()
        params.forEach { (key, value) -> url.addQueryParameter(key, value.toString()) }
        return chain.proceed(request.newBuilder().url(url.build()).build())
    }
}
