/*
 * Holds app source, channel, protocol type and protocol URL; all nullable, null by default.
 */
package com.velnerio.cwduiua

class ProtocolConfig {
    /**
     * 应用来源
     */
    var appSource: String? = null

    /**
     * 渠道
     */
    var channel: String? = null

    /**
     * 协议类型
     */
    var protocolType: Int? = null

    /**
     * 协议链接
     */
    var protocolUrl: String? = null
}
