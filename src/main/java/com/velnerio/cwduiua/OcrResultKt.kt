/*
 * Top-level mutable properties, shared process-wide; Java sees them through OcrResultKt.
 */
@file:JvmName("OcrResultKt")

package com.velnerio.cwduiua

var words_result: List<WordsResultBean>? = null
var words_result_num: Int = 0
var direction: Int = 0
var log_id: Long = 0
