/*
 * Mutable scan history entry; toString prints all five fields under the name HistoryBeanScan.
 */
package com.velnerio.cwduiua

class ScanHistoryItem {
    var imageUrl // 图片的标识
            : String? = null
    var time: String? = null // 日期
    var result // 识别的内容
            : String? = null
    var id = 0 // 图片的标识
    /**
     * Starts false but is nullable, so null is also possible.
     */
    var isSelected: Boolean? = false

    override fun toString(): String {
        return "HistoryBeanScan(id=" + this.id + ", imageUrl=" + this.imageUrl + ", result=" + this.result + ", time=" + this.time + ", isSelected=" + this.isSelected + ")"
    }
}
