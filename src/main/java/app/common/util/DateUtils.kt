/*
 * Parses text with a pattern in the default locale; null text, unparseable text or an invalid
 * pattern all return null instead of throwing.
 */
package app.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    fun parseDate(text: String?, pattern: String): Date? = try {
        SimpleDateFormat(pattern, Locale.getDefault()).parse(text ?: "")
    } catch (e: Exception) {
        null
    }
}
