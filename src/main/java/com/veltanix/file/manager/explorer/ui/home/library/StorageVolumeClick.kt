/*
 * Click handler for a storage cell. It finds the first known volume whose path is a prefix of the
 * cell's path, publishes it as the activity's selection paired with 0, and sends a statistics
 * event.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import com.renrafen.lib.filemanager.local.getStorageVolumesFlow
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.sendStatistics

class StorageVolumeClick(private val storage: LibraryViewModel.StorageStatus, private val fragment: LibraryFragment2) : Function0<Unit> {
    override fun invoke() {
        // If no volume matches, the selection stays as it was, but the statistics event is still
        // sent.
        getStorageVolumesFlow().value.find { storage.path.startsWith(it.path) }?.let {
            fragment.activityViewModel.selection.value =
                Pair(0, FileListItem.StorageItem(it))
        }
        sendStatistics("library_ratio_click")
    }
}
