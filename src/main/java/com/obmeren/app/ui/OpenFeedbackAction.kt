/*
 * Function-typed callback that starts FeedbackActivity from the given settings activity.
 */
package com.obmeren.app.ui

import org.jetbrains.anko.internals.AnkoInternals

class OpenFeedbackAction(private val settingsActivity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        // The empty array means no intent extras are passed.
        AnkoInternals.internalStartActivity(settingsActivity, FeedbackActivity::class.java, emptyArray())
    }
}
