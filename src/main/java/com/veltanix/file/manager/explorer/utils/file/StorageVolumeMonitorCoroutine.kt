/*
 * Calls updateEntryPosition on the view model whenever the storage volume flow emits;
 * collectLatest drops an unfinished call when a newer emission arrives.
 */
package com.veltanix.file.manager.explorer.utils.file

import com.renrafen.lib.filemanager.local.getStorageVolumesFlow
import kotlinx.coroutines.flow.collectLatest

class StorageVolumeMonitorCoroutine(
    private val viewModel: BaseFileBrowserViewModel
) {
    suspend fun run() {
        getStorageVolumesFlow().collectLatest {
            viewModel.updateEntryPosition(true, isPlaceholder = false)
        }
    }
}
