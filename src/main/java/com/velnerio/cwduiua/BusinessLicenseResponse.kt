/*
 * Serializable response with a log id, result count, direction and optional results.
 */
package com.velnerio.cwduiua

import java.io.Serializable

data class BusinessLicenseResponse(
    var log_id: String? = null,
    val words_result_num: Int,
    val direction: Int,
    var words_result: ResultsResponse? = null
) : Serializable
