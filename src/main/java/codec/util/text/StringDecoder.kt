package codec.util.text

import android.util.Base64

/** 密钥服务 data 字段的解码：Base64 编码的 UTF-8 文本 */
object StringDecoder {
    fun decode(text: String): String = String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
}
