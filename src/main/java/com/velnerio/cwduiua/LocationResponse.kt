/*
 * Serializable box of top, left, width, height; only top and height are reassignable.
 */
package com.velnerio.cwduiua

import java.io.Serializable

data class LocationResponse(var top:Int,val left:Int,val width:Int,var height:Int):
    Serializable
