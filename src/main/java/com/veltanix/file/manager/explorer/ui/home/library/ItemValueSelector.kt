/*
 * Maps a storage status to its path string through a stateless singleton.
 */
package com.veltanix.file.manager.explorer.ui.home.library

object ItemValueSelector : (LibraryViewModel.StorageStatus) -> String {
    override fun invoke(it: LibraryViewModel.StorageStatus) = it.path
}
