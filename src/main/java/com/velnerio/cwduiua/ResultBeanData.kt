/*
 * Pairs astroid and astroname with five optional period entries, each null until assigned.
 */
package com.velnerio.cwduiua

data class ResultBeanData(
    val astroid: Int,
    val astroname: String,
    var today: TodayBean? =null,
    var tomorrow: TomorrowBean? = null,
    var week: WeekBean?=null,
    var month: MonthBean?=null,
    var year: YearBean?=null
)
