/*
 * Refreshes the library's storage information by passing the current storage volume snapshot to
 * refreshStorages and then refreshing the volumes on Dispatchers.IO.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import com.renrafen.lib.filemanager.local.getStorageVolumesFlow
import com.renrafen.lib.filemanager.local.refreshStorageVolumes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    /**
     * refreshStorages receives the value read before refreshStorageVolumes runs, not the refreshed
     * one.
     */
    suspend fun LibraryViewModel.UpdateStorageStatusCoroutine() {
        val storageEntities = getStorageVolumesFlow().value
        refreshStorages(storageEntities)
        withContext(Dispatchers.IO) {
            refreshStorageVolumes()
        }
    }
