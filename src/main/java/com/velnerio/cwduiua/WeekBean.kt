package com.velnerio.cwduiua

/**
 * 每周运势的实体
 * @param date  周运时间
 * @param summary  运势指数
 * @param job  事业指数
 * @param love  爱情指数
 * @param money  财运指数
 * @param career  事业运
 * @param health  健康指数
 */
data class WeekBean(
    val date: String,
    val summary: String,
    val job: String,
    val love: String,
    val money: String,
    val career: String,
    val health: String
)
