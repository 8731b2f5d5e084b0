package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.navigation.fragment.findNavController
/**
 * Named class for navigating back.
 */
class NavigateBackAction(private val fragment: ChooseSshKeyFileScreen) : () -> Unit {
    override fun invoke() {
        // Throws when the fragment has no NavController.
        fragment.findNavController().navigateUp()
    }
}
