package com.obmeren.app.ui

class NavigateToHomeAction(private val settingsActivity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        app.bill.nav.openActivity(settingsActivity, FeedbackActivity::class.java, emptyArray())
    }
}
