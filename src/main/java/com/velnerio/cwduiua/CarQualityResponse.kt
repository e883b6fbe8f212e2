/*
 * Serializable response holding a direction, a numeric log id and its word results.
 */
package com.velnerio.cwduiua

import java.io.Serializable

data class CarQualityResponse(
    val direction: Int,
    val log_id: Long,
    val words_result: WordsResult,
    val words_result_num: Int
) : Serializable
