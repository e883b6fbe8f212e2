package com.obmeren.app.ui

class NavigateToLoginAction(private val settingsActivity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        app.bill.nav.openActivity(settingsActivity, AboutActivity::class.java, emptyArray())
    }
}
