package com.main.ui.settings

/** 空操作 */
object TJNDCNSTUClosure5x1 : () -> Unit {
    override fun invoke() {}
}
