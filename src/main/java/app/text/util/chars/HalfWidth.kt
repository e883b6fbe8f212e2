package app.text.util.chars

/** 全角字符转半角：全角空格转空格，其余全角 ASCII 减去 0xFEE0 */
fun Char.toHalfWidth(): Char = when (this) {
    '\u3000' -> ' '
    in '\uFF01'..'\uFF5E' -> this - 0xFEE0
    else -> this
}
