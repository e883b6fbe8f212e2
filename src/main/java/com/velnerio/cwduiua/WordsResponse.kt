package com.velnerio.cwduiua

import java.io.Serializable

/**
 * 识别图片返回实体
 */
data class WordsResponse(
    var words: String? = null,
    var location: LocationResponse? = null
) : Serializable
