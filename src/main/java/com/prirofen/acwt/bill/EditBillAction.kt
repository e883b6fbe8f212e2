/*
 * Copies the bill shown in a BillFormActivity into extras, with isAppend set to 2, and opens
 * AddBillActivity for a result under request code 100.
 */
package com.prirofen.acwt.bill

import android.content.Intent

class EditBillAction(private val activity: BillFormActivity) : ()->Unit {

    override fun invoke() {
        activity.also {
            val intent = Intent(it, AddBillActivity::class.java)
            // isAppend is put as an Int, not a Boolean, so the receiver has to read it with
            // getIntExtra.
            intent.putExtra("isAppend", 2)
            intent.putExtra("billId", it.billId)
            intent.putExtra("dailyBillId", it.dailyBillId)
            intent.putExtra("billTypeName", it.billTypeName)
            intent.putExtra("billName", it.billName)
            intent.putExtra("billAmount", it.billAmount)
            intent.putExtra("billDate", it.billDate)
            intent.putExtra("remarks", it.remarks)
            intent.putExtra("chooseMonth", it.chooseMonth)
            it.startActivityForResult(intent, 100)
        }
    }
}
