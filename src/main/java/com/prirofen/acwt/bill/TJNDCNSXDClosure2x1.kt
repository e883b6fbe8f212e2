package com.prirofen.acwt.bill

/**
 * 无操作
 */
object TJNDCNSXDClosure2x1 : () -> Unit {
    override fun invoke() {
        // 什么都不做
    }
}
