/*
 * Creates a directory at the given path via fileOperationViewModel.
 */
package com.veltanix.file.manager.explorer.ui.files

class UpdateCurrentDirJob(private val fragment: ChooseFileFragment) {
    suspend fun run(currDirPath: String) = fragment.fileOperationViewModel.createNewDir(currDirPath)
}
