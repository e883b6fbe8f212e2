/*
 * Singleton action whose invocation has no effect.
 */
package com.prirofen.acwt.bill

/**
 * 无操作
 */
object MonthBillNoOp : () -> Unit {
    override fun invoke() {
        // 什么都不做
    }
}
