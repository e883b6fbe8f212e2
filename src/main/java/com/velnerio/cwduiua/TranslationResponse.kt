package com.velnerio.cwduiua

/**
 * 翻译接口返回去的实体
 * @param content  转义后的数据@see Content
 * @param from  转义文字的语言
 * @param pasteImg 图片
 * @param sumDst 翻译结果的摘要
 * @param sumSrc 待翻译图片中文字的摘要
 * @param to 翻译后的语言
 */
data class TranslationResponse(
    val content: List<Content>,
    val from: String,
    val pasteImg: String,
    val sumDst: String,
    val sumSrc: String,
    val to: String
)
