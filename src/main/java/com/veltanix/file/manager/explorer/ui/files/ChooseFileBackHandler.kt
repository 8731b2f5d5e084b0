package com.veltanix.file.manager.explorer.ui.files

import androidx.activity.OnBackPressedCallback

/**
 * Back in the folder chooser: go up one folder; at the first folder, leave the chooser. Written
 * from its caller.
 */
class ChooseFileBackHandler(private val fragment: ChooseFileFragment) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        if (!fragment.fileViewModel.goBack()) {
            fragment.findNavController()?.popBackStack()
        }
    }
}
