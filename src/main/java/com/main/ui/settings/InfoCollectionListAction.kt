/*
 * Opens the web page stored under the detailed-list agreement key, titled as the collection list.
 */
package com.main.ui.settings

import com.obmeren.app.ui.SettingsActivity
import app.bill.nav.WebPageNavigator

/** Settings 明细清单 */
class InfoCollectionListAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        WebPageNavigator.openWebPage(activity, "detailed_list_agreement", "收集个人信息明示清单")
    }
}
