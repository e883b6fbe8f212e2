/*
 * Holds one process-wide OkHttp cookie jar: cookies are cached in memory by SetCookieCache and
 * persisted to SharedPreferences through the application context.
 */
package app.settings

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.smzkk.dblsdcx.MainApplication

object CookieHolder {
    val cookiePersistor = SharedPrefsCookiePersistor(MainApplication.contextDelegate)
    val cookieJar = PersistentCookieJar(SetCookieCache(), cookiePersistor)

}
