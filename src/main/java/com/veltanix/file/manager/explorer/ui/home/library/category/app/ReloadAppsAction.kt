/*
 * When invoked, this callback clears selections in the app screen's child pages.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

class ReloadAppsAction(
    private val fragment: CategoryAppFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.clearChildSelections()
    }
}
