/*
 * Serializable response whose log id and result both default to null.
 */
package com.velnerio.cwduiua

import java.io.Serializable

data class RedWineResponse(var log_id:String?=null,var result:ResultResponse?=null) :
    Serializable
