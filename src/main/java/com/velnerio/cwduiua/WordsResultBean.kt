package com.velnerio.cwduiua

// 文字识别结果的一行
data class WordsResultBean(var words: String)
