/*
 * Rewrites the scheme, host and port of every request passing through it, when a system property
 * is set.
 */
package app.network.api

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 设置项 standin.url（JVM 系统属性，如 http://127.0.0.1:8765）：设了就把每个请求的协议、主机和端口
 * 换成它，路径与参数不变，使代码里写的各服务器（HostUrl、ApiService 的百度地址、KeyInfro 的密钥服务）
 * 都指向本机的替身服务器；没设则照常访问原地址。
 */
object StandInInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The property is read per request, so setting or clearing it takes effect at once; an
        // invalid value makes toHttpUrl throw IllegalArgumentException.
        val standIn = System.getProperty("standin.url")?.toHttpUrl() ?: return chain.proceed(request)
        // When the property has no explicit port, its scheme's default port is used, e.g. 80 for
        // http.
        val url = request.url.newBuilder().scheme(standIn.scheme).host(standIn.host).port(standIn.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
