package com.velnerio.cwduiua

// 翻译结果中文字区域的顶点
data class Point(val x: Int, val y: Int)
