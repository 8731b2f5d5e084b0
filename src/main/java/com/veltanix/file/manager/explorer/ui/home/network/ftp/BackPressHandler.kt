package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.activity.OnBackPressedCallback

/**
 * Named class for handling back press.
 */
class BackPressHandler(private val fragment: ChooseSshKeyFileFragment) : (OnBackPressedCallback) -> Unit {
    override fun invoke(cb: OnBackPressedCallback) {
        // Leave the screen only when the view model did not consume the back press
        if (!fragment.fileViewModel.goBack()) {
            // With a null navController nothing more happens after handleBack returns false.
            fragment.findNavController()?.navigateUp()
        }
    }
}
