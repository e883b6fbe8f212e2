package app.ocr.core.model

data class LabeledText(
   val content:String,
   val lable:String
) {
    // toString 输出沿用 TJNDCNSYH 作为类名
    override fun toString(): String {
        return "TJNDCNSYH(content=$content, lable=$lable)"
    }
}
