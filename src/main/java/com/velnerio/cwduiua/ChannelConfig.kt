/*
 * Holds app source, channel name and config key; all start null.
 */
package com.velnerio.cwduiua

class ChannelConfig {
    /**
     * 应用来源
     */
    var appSource: String? = null

    /**
     * 渠道名称
     */
    var channelName: String? = null

    /**
     * 配置key
     */
    var configKey: String? = null
}
