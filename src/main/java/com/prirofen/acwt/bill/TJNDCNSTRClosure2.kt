package com.prirofen.acwt.bill

/**
 * 无操作
 */
object TJNDCNSTRClosure2 : () -> Unit {
    override fun invoke() {
        // 无操作
    }
}
