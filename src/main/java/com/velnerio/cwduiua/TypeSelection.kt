/*
 * Pairs a nullable type string with a false-by-default flag.
 */
package com.velnerio.cwduiua

data class TypeSelection(var type: String? = null, var isChoose: Boolean = false)
