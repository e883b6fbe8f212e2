/*
 * Holds src and dst strings, a line count, a point list and three other strings.
 */
package com.velnerio.cwduiua

data class Content(
    val dst: String,
    val lineCount: Int,
    val pasteImg: String,
    val points: List<Point>,
    val rect: String,
    val src: String
)
