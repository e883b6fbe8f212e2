/*
 * Mirrors TodayBean's ten non-null fields, yet instances never equal TodayBean instances.
 */
package com.velnerio.cwduiua

data class TomorrowBean(
    val date: String,
    val presummary: String,
    val star: String,
    val color: String,
    val number: Int,
    val summary: Int,
    val money: Int,
    val career: Int,
    val love: Int,
    val health: Int
)
