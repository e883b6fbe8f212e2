/*
 * Mutable holder for the fields of one app entry. Every field is writable and starts as null or
 * zero until something assigns it.
 */
package com.velnerio.cwduiua

class AppInfo {
    var channelName: String? = null
    var appSort: Int = 0
    var name: String? = null
    var appSource: String? = null
    var iocUrl: String? = null
    var buttonname: String? = null
    var appUrl: String? = null
    var deleted: Int = 0
    var description: String? = null
    var id: Int = 0
    var remark: String? = null
    var status: Int = 0
    var createTime: String? = null
}
