/*
 * Gives each instance one ApiService for its host type, created on first access, whose client
 * stores cookies in CookieHolder's jar.
 */
package app.network.api

import app.settings.CookieHolder
import okhttp3.OkHttpClient

class HostApiClient(hostType: Int) : BaseApiClient() {

    val serviceLazy = lazy { createService(ApiService::class.java, hostType) }

    val service: ApiService
        get() = serviceLazy.value

    override fun configureClient(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieHolder.cookieJar)
    }
}
