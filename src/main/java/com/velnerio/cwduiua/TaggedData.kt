package com.velnerio.cwduiua

/**
 * 含有 tag 的数据类型
 */
class TaggedData(var tag: String) {
    /**
     * data is untyped and null until set, so readers must cast it.
     */
    var data: Any? = null
}
