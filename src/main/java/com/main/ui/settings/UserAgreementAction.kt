/*
 * Opens the user agreement web page by key and title, passing 0 to openWebPage.
 */
package com.main.ui.settings

import com.obmeren.app.ui.SettingsActivity
import app.bill.nav.WebPageNavigator

/** Settings 用户协议 */
class UserAgreementAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        WebPageNavigator.openWebPage(activity, "user_agreement", "用户协议", 0)
    }
}
