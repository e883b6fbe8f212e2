/*
 * Wraps the default MMKV instance: put chooses the encode overload by the value's runtime type,
 * and reads return MMKV's defaults (null, false, 0) for missing keys.
 */
package app.common.util

import com.tencent.mmkv.MMKV

/** MMKV 键值存储 */
object MmkvStore {

    fun put(key: String, value: Any?) {
        val mmkv = MMKV.defaultMMKV()
        when (value) {
            is String -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            // The cast picks the String overload, since a bare null matches several encode
            // overloads; other types such as Long are stored as their toString text.
            null -> mmkv.encode(key, null as String?)
            else -> mmkv.encode(key, value.toString())
        }
    }

    fun setValue(key: String, value: Any) = put(key, value)

    fun getString(key: String): String? = MMKV.defaultMMKV().decodeString(key)

    fun getBoolean(key: String): Boolean = MMKV.defaultMMKV().decodeBool(key)

    fun getInt(key: String): Int = MMKV.defaultMMKV().decodeInt(key)
}
