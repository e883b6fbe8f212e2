package com.velnerio.cwduiua

import java.io.Serializable

/**
 * 地址解析响应数据
 */
data class LocationIdentyResponse(val log_id:Long,val result:LocationIdentyResult) :
    Serializable
