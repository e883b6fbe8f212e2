package com.velnerio.cwduiua

//本年
data class YearBean(
	val date: String,
	val summary: String,
	val job: String,
	val love: String,
	val money: String,
	val career: String,
	val health: String
)
