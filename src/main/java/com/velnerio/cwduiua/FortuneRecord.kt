/*
 * Fortune entry whose nine properties, including four Float levels, are nullable and default to
 * null.
 */
package com.velnerio.cwduiua

class FortuneRecord(
    var isId: Int? = null,
    var name: String? = null,
    var time: String? = null,
    var timeJ: String? = null,
    var sunLevel: Float? = null,
    var moeyLevel: Float? = null,
    var loveLevel: Float? = null,
    var workLevel: Float? = null,
    var content: String? = null
)
