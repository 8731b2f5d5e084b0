package com.renrafen.lib.filemanager.local

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

internal object UsbStorageMonitor {
    /**
     * Set by the attach broadcast. It is cancelled and cleared here or on detach.
     */
    var attachJob: Job? = null

    /**
     * Suspends for as long as the caller's scope lives. collectLatest drops work for a list once a
     * newer one arrives.
     */
    suspend fun observeUsbVolumes() {
        getStorageVolumesFlow().collectLatest { storageVolumes ->
            val hasUsb = storageVolumes.any { it.storageType == StorageVolumeEntity.StorageType.USB }
            if (hasUsb) {
                // A USB volume has appeared, so attach polling is no longer needed.
                attachJob?.cancel()
                attachJob = null
            }
        }
    }
}
