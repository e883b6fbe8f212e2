package com.prirofen.acwt.cfdvo

import com.prirofen.acwt.bill.AddBillActivity

class TJNDCNSTRClosure4x1(val owner: AddBillActivity) : () -> Unit {
    override fun invoke() {
        owner.showDatePicker()
    }
}
