/*
 * Holds document analysis counts, image direction and a nullable, mutable results list.
 */
package com.velnerio.cwduiua

data class DocAnalysisBean(
	var log_id: Long=0,
	var layouts_num: Int=0,
	var results_num: Int=0,
	var img_direction: Int=0,
	var results: MutableList<DocAnalysis>?=null
)
