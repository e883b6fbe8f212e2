// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor: persistent cookies kept as Set-Cookie text in
// the SharedPreferences file "CookiePersistence", one entry per name, domain and path.
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl

class SharedPrefsCookiePersistor(context: Context) {
    private val preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    fun loadAll(): List<Cookie> = preferences.all.values.mapNotNull { text ->
        val domain = Regex("domain=([^;]+)").find(text as String)?.groupValues?.get(1) ?: return@mapNotNull null
        Cookie.parse(HttpUrl.Builder().scheme("https").host(domain).build(), text)
    }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = preferences.edit()
        cookies.forEach { editor.putString("${it.name}|${it.domain}|${it.path}", it.toString() + "; domain=" + it.domain) }
        editor.apply()
    }
}
