/*
 * Watches USB storage. start registers a non-exported receiver for USB attach and detach
 * broadcasts and launches a coroutine that watches the published volume list. The receiver stores
 * its polling job in attachJob. observeUsbVolumes cancels that job once any published list
 * contains a USB volume, so polling ends when the device is mounted.
 */
package com.renrafen.lib.filemanager.local

import android.content.IntentFilter
import android.hardware.usb.UsbManager
import androidx.core.content.ContextCompat
import extensions.CoroutineExtensions
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal object UsbStorageMonitor {
    /**
     * The receiver replaces this job on attach and clears it on detach, and this object clears it
     * once a USB volume appears.
     */
    var attachJob: Job? = null

    /**
     * Listens for USB devices coming and going, and watches the volume list for USB volumes.
     */
    fun start() {
        val filter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        }
        ContextCompat.registerReceiver(context, UsbStorageMonitorReceiver(), filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        CoroutineExtensions.appScope().launch { observeUsbVolumes() }
    }

    suspend fun observeUsbVolumes() {
        // collectLatest on a StateFlow never completes, so this suspends for as long as the app
        // scope lives, checking the current list first and then every new one.
        getStorageVolumesFlow().collectLatest { storageVolumes ->
            val hasUsb = storageVolumes.any { it.storageType == StorageVolumeEntity.StorageType.USB }
            if (hasUsb) {
                attachJob?.cancel()
                attachJob = null
            }
        }
    }
}
