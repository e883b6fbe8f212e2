/*
 * Emptiness checks for text and values; text also counts as empty when it equals the four-letter
 * string "null".
 */
package app.common.util

object EmptyChecks {
    fun isEmptyText(text: String?): Boolean = text == null || text.isEmpty() || text == "null"

    fun isNotEmpty(text: String?): Boolean = !isEmptyText(text)

    /**
     * Types other than CharSequence, Collection and Map, arrays included, count as non-empty.
     */
    fun isEmptyValue(value: Any?): Boolean = when (value) {
        null -> true
        is CharSequence -> value.isEmpty()
        is Collection<*> -> value.isEmpty()
        is Map<*, *> -> value.isEmpty()
        else -> false
    }
}
