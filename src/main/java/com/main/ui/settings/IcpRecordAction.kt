/*
 * Opens the public ICP filing lookup page as a secondary web page titled "备案".
 */
package com.main.ui.settings

import com.obmeren.app.ui.SettingsActivity
import app.bill.nav.WebPageNavigator

/** 打开备案查询页面 */
class IcpRecordAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        WebPageNavigator.openSecondaryPage(activity, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案")
    }
}
