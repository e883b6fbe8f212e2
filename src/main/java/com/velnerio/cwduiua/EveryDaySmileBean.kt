package com.velnerio.cwduiua

//每日一笑
data class EveryDaySmileBean constructor(val msg: String, var result: ResultBean,val status:Int)
