/*
 * Opens BillFormActivity for the list row at position, passing that bill's fields and the
 * fragment's current month as extras and expecting a result under request code 100.
 */
package com.prirofen.acwt.bill

import android.content.Intent

/**
 * 打开账单表单操作
 * 跳转到账单表单页面，并传入列表中指定位置的账单信息
 */
class OpenBillFormAction(
    private val fragment: MonthBillFragment,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        // position must be a valid index into fragment.items or this throws.
        val bean = fragment.items[position]
        val billEntry = bean.billEntry
        // Rows without a billEntry, such as whole-day rows that carry a dailyBillDetail, open
        // nothing.
        if (billEntry != null) {
            val intent = Intent(fragment.context, BillFormActivity::class.java)
            intent.putExtra("billId", billEntry.id)
            intent.putExtra("dailyBillId", billEntry.dailyBillId)
            intent.putExtra("billTypeName", billEntry.billTypeName)
            intent.putExtra("billName", billEntry.billName)
            // The amount is sent as text, so the form receives it as a String extra.
            intent.putExtra("billAmount", billEntry.billAmount.toString())
            intent.putExtra("billDate", billEntry.billDate)
            intent.putExtra("remarks", billEntry.remarks)
            intent.putExtra("chooseMonth", fragment.currentMonth)
            fragment.startActivityForResult(intent, 100)
        }
    }
}
