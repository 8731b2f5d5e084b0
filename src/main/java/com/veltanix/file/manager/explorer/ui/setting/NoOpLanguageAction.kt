/*
 * Supplies a do-nothing callback that SettingsScreen uses when no language action is passed.
 */
package com.veltanix.file.manager.explorer.ui.setting

object NoOpLanguageAction : () -> Unit {
    override fun invoke() {
    }
}
