/*
 * Mutable file entry in which isShowChoose starts true and isChoose starts false.
 */
package com.velnerio.cwduiua

class FileItem {
    var name: String? = null
    var format: String? = null
    var path: String? = null
    var time: String? = null
    var isChoose: Boolean = false
    var isShowChoose: Boolean = true
}
