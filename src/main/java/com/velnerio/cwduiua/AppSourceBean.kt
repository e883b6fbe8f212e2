/*
 * Single-field mutable holder whose appSource stays null until something assigns it.
 */
package com.velnerio.cwduiua

class AppSourceBean {
    var appSource: String? = null
}
