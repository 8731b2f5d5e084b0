/*
 * Navigates up from the fragment; when navController is null, nothing happens.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

class NavigateBackAction2(
    private val fragment: FtpConnectComposeFragment
) : () -> Unit {
    override fun invoke() {
        fragment.navController?.navigateUp()
    }
}
