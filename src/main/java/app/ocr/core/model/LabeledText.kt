/*
 * Pairs a piece of text with its lable; toString prints both.
 */
package app.ocr.core.model

data class LabeledText(
   val content:String,
   val lable:String
) {
    override fun toString(): String {
        return "LabeledText(content=$content, lable=$lable)"
    }
}
