/*
 * Callback that, each time it is invoked, makes its AddBillActivity owner call showDatePicker.
 */
package com.prirofen.acwt.cfdvo

import com.prirofen.acwt.bill.AddBillActivity

class ShowDatePickerAction(val owner: AddBillActivity) : () -> Unit {
    override fun invoke() {
        owner.showDatePicker()
    }
}
