/*
 * Function-typed callback that starts AboutActivity from the given settings activity.
 */
package com.obmeren.app.ui

import org.jetbrains.anko.internals.AnkoInternals

class OpenAboutAction(private val settingsActivity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        // The empty array means no intent extras are passed.
        AnkoInternals.internalStartActivity(settingsActivity, AboutActivity::class.java, emptyArray())
    }
}
