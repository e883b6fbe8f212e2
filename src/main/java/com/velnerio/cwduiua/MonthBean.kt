package com.velnerio.cwduiua

//本月
data class MonthBean(
	val date: String,
	val summary: String,
	val job: String,
	val love: String,
	val money: String,
	val career: String,
	val health: String
)
