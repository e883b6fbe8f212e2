/*
 * Immutable bundle of twelve WordsResponse values, one per named field. Because it implements
 * Serializable, writing it out also needs each WordsResponse to be serializable.
 */
package com.velnerio.cwduiua

import java.io.Serializable

data class ResultsResponse(
    val 社会信用代码: WordsResponse,
    val 组成形式: WordsResponse,
    val 经营范围: WordsResponse,
    val 成立日期: WordsResponse,
    val 法人: WordsResponse,
    val 注册资本: WordsResponse,
    val 证件编号: WordsResponse,
    val 地址: WordsResponse,
    val 单位名称: WordsResponse,
    val 有效期: WordsResponse,
    val 核准日期: WordsResponse,
    val 类型: WordsResponse
) : Serializable
