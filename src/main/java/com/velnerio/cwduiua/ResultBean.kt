/*
 * Holds one page of SmileBean results, with paging counts kept as strings and a list that may stay
 * null.
 */
package com.velnerio.cwduiua

data class ResultBean(
    val total: String,
    val pagenum: String,
    val pagesize: String,
    var list: List<SmileBean>? = null
)
