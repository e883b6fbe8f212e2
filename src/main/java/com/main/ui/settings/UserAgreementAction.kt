package com.main.ui.settings

import com.obmeren.app.ui.SettingsActivity
import app.bill.nav.BillNavigator

/** Settings 用户协议 */
class UserAgreementAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        BillNavigator.openWebPage(activity, "user_agreement", "用户协议", 0)
    }
}
