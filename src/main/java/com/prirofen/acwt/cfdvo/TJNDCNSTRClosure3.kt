package com.prirofen.acwt.cfdvo

object TJNDCNSTRClosure3 : () -> Unit {
    override fun invoke() {
    }
}
