/*
 * Compares dotted version strings numerically, segment by segment, stopping at the first
 * difference.
 */
package app.common.util

object VersionCompare {
    /** remote 是否比 current 新（按点分段逐段比较数字） */
    fun isNewer(current: String, remote: String): Boolean {
        // Non-numeric and missing segments count as 0, so "1.2" equals "1.2.0" and "1.10" is newer
        // than "1.9".
        val a = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = remote.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return y > x
        }
        return false
    }
}
