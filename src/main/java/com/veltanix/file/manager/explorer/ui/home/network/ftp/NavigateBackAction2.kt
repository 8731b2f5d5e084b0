package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.navigation.fragment.findNavController
class NavigateBackAction2(
    private val fragment: FtpConnectComposeFragment
) : () -> Unit {
    override fun invoke() {
        // Throws when the fragment has no NavController.
        fragment.findNavController().navigateUp()
    }
}
