/*
 * A settings action whose invocation does nothing.
 */
package com.main.ui.settings

/** 空操作 */
object SettingsNoOpAction : () -> Unit {
    override fun invoke() {}
}
