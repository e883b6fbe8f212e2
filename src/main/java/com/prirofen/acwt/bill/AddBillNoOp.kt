/*
 * Supplies a function object whose invocation does nothing and returns Unit.
 */
package com.prirofen.acwt.bill

/**
 * 无操作
 */
object AddBillNoOp : () -> Unit {
    override fun invoke() {
        // 无操作
    }
}
