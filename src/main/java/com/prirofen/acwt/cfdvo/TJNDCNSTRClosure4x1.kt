package com.prirofen.acwt.cfdvo

class TJNDCNSTRClosure4x1(val owner: TJNDCNSTR) : () -> Unit {
    override fun invoke() {
        owner.dailyBillId()
    }
}
