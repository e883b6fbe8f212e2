/*
 * Starts AddBillActivity from the fragment expecting a result, using request code 100, the same
 * one OpenBillFormAction uses.
 */
package com.prirofen.acwt.bill

import android.content.Intent

/**
 * 打开添加账单表单操作
 * 用于跳转到添加账单页面
 */
class OpenAddBillAction(
    private val fragment: MonthBillFragment
) : () -> Unit {

    override fun invoke() {
        val intent = Intent(fragment.activity, AddBillActivity::class.java)
        fragment.startActivityForResult(intent, 100)
    }
}
