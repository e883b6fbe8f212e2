package com.obmeren.app.ui

import org.jetbrains.anko.internals.AnkoInternals

class NavigateToLoginAction(private val settingsActivity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        AnkoInternals.internalStartActivity(settingsActivity, AboutActivity::class.java, emptyArray())
    }
}
