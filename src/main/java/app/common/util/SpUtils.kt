/*
 * Stores booleans in a named, app-private SharedPreferences file opened through
 * MainApplication.contextDelegate, which MainApplication.onCreate must already have set.
 */
package app.common.util

import android.content.Context
import android.content.SharedPreferences
import com.smzkk.dblsdcx.MainApplication

class SpUtils private constructor(name: String) {
    private val sp: SharedPreferences = MainApplication.contextDelegate.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun saveBoolean(key: String, value: Boolean) {
        // apply() saves in the background and reports no failure to the caller.
        sp.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    companion object {
        // Each call builds a new wrapper rather than returning a shared one.
        fun getInstance(name: String): SpUtils = SpUtils(name)
    }
}
