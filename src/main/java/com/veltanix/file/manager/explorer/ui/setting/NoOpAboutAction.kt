/*
 * Supplies a do-nothing callback, the default about-screen action in SettingsScreen.
 */
package com.veltanix.file.manager.explorer.ui.setting

object NoOpAboutAction : () -> Unit {
    override fun invoke() {
    }
}
