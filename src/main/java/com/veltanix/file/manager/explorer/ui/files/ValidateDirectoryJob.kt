/*
 * Runs ExtractionController.extract on currDirPath with initialPath as source. It pops the back
 * stack on success and otherwise updates the entry position.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.utils.file.ExtractionController

class ValidateDirectoryJob(
    private val fragment: ChooseFileFragment,
    private val currDirPath: String
) {
    suspend fun run() {
        // Only an exact true counts as success; false or null takes the else branch. initialPath
        // must be non-null.
        if (ExtractionController(
                fragmentManager = fragment.childFragmentManager,
                scope = fragment.lifecycleScope,
                srcFilePath = fragment.initialPath!!
            ).extract(currDirPath) == true
        ) {
            fragment.findNavController()?.popBackStack()
        } else {
            fragment.fileViewModel.updateEntryPosition(true, false)
        }

    }
}
