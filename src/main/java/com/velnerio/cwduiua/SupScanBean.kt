/*
 * Mutable record whose numbers default to zero and whose words_result list defaults to null.
 */
package com.velnerio.cwduiua

data class SupScanBean(
    var log_id: Long = 0,
    var words_result_num: Int = 0,
    var direction: Int = 0,
    var words_result: List<WordsResultBean>? = null
)
