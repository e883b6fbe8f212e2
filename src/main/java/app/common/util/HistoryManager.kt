/*
 * Overwrites the stored history entry with an empty value.
 */
package app.common.util

object HistoryManager {
    fun clearHistory() {
        MmkvStore.put("history_manager", "")
    }
}
