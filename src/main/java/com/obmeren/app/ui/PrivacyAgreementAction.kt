package com.obmeren.app.ui

import app.bill.nav.BillNavigator

class PrivacyAgreementAction(private val settingsActivity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        BillNavigator.openWebPage(settingsActivity, "privacy_agreement", "隐私政策", 0)
    }
}
