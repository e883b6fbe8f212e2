/*
 * Mutable feedback payload: app, version, device, contact and content start null, while the
 * feedback type defaults to 1.
 */
package com.velnerio.cwduiua

class FeedbackRequest {
    /**
     * 反馈来源
     */
    var appSource: String? = null

    /**
     * 版本
     */
    var appVersion: String? = null

    /**
     * 设备id
     */
    var deviceId: String? = null

    /**
     * 反馈类型
     */
    var feedbackType = 1

    /**
     * 联系方式
     */
    var contactInformation: String? = null

    /**
     * 反馈描述
     */
    var content: String? = null
}
