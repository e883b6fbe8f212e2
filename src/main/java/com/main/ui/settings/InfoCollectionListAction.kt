package com.main.ui.settings

import com.obmeren.app.ui.SettingsActivity
import app.bill.nav.BillNavigator

/** Settings 明细清单 */
class InfoCollectionListAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        BillNavigator.openWebPage(activity, "detailed_list_agreement", "收集个人信息明示清单")
    }
}
