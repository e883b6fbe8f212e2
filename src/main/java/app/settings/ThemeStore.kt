/*
 * Reads the saved theme style from MMKV, falling back to AppTheme when none is stored.
 */
package app.settings

import com.baidu.ocr.ui.R
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

private val gson by lazy { Gson() }

object ThemeStore {
fun getTheme(): Int {
    return MMKV.defaultMMKV().getInt("theme", R.style.AppTheme)
}
}
