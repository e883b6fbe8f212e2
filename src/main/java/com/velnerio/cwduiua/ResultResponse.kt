/*
 * Holds one result record as read-only fields, mostly strings paired as Cn and En variants, plus
 * one integer flag.
 */
package com.velnerio.cwduiua

import java.io.Serializable

/**
 * Implementing java.io.Serializable lets whole instances go through Java object serialization, so
 * any field added here must be serializable too, as String and Int are.
 */
data class ResultResponse(
    val classifyByColor : String,
    val subRegionCn : String,
    val wineNameCn : String,
    val subRegionEn : String,
    val regionEn : String,
    val color : String,
    val wineNameEn : String,
    val hasdetail : Int,
    val wineryCn : String,
    val classifyBySugar : String,
    val tasteTemperature : String,
    val regionCn : String,
    val wineryEn : String,
    val grapeCn : String,
    val grapeEn : String,
    val countryCn : String,
    val countryEn : String,
    val description : String
) : Serializable
