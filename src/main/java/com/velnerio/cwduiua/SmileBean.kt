/*
 * Immutable record of three required strings: content, addtime and url.
 */
package com.velnerio.cwduiua

data class SmileBean(val content:String,val addtime:String,val url:String)
