// Stand-in for PersistentCookieJar's SetCookieCache: the cookies in memory, the latest one per name, domain and path.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache {
    val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies["${it.name}|${it.domain}|${it.path}"] = it }
    }
}
