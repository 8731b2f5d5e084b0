package com.veltanix.file.manager.explorer.ui.home.network.ftp

/**
 * Named class for navigating back.
 */
class NavigateBackAction(private val fragment: ChooseSshKeyFileScreen) : () -> Unit {
    override fun invoke() {
        // Does nothing when navController is null.
        fragment.navController?.navigateUp()
    }
}
