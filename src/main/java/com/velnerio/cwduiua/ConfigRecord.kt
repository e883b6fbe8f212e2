/*
 * Mutable record of one configuration entry: key, value and previous value, app source and
 * channel, string timestamps, and integer flags.
 */
package com.velnerio.cwduiua

class ConfigRecord {
    /**
     * 备注
     */
    var remark: String? = null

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

    /**
     * 配置值
     */
    var configValue: String? = null

    /**
     * 配置名称
     */
    var name: String? = null

    /**
     * 上一次配置值
     */
    var lastValues: String? = null

    /**
     * 创建时间
     */
    var createTime: String? = null

    /**
     * 修改时间
     */
    var updateTime: String? = null

    /**
     * 删除状态
     */
    var deleted: Int = 0

    /**
     * 状态
     */
    var status: Int = 0
    /**
     * Like deleted and status, these start at 0, so unset cannot be told from zero.
     */
    var id: Int = 0
    var type: Int = 0
}
