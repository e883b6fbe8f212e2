/*
 * Holds a status, a message and an optional result that defaults to null.
 */
package com.velnerio.cwduiua

data class AstroFortuneBean(
    val msg: String,
    var result: ResultBeanData? =null,
    val status: Int
)
