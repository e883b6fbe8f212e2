package com.velnerio.cwduiua

import java.io.Serializable

/**
 * 识别图片返回实体
 * 在WordsBean中依赖
 */
data class WordsLocationResponse(
    var top: Int,
    val left: Int,
    val width: Int,
    var height: Int
) : Serializable
