/*
 * Function-typed callback that has WebPageNavigator open the privacy agreement page from the
 * settings activity.
 */
package com.obmeren.app.ui

import app.bill.nav.WebPageNavigator

class PrivacyAgreementAction(private val settingsActivity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        WebPageNavigator.openWebPage(settingsActivity, "privacy_agreement", "隐私政策", 0)
    }
}
