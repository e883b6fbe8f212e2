/*
 * Serializable holder of one landmark string, nested as LocationIdentyResponse's result.
 */
package com.velnerio.cwduiua

import java.io.Serializable

data class LocationIdentyResult(val landmark:String) :
    Serializable
