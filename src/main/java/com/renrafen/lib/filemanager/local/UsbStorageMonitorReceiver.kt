/*
 * Keeps the volume list current as USB devices come and go. On attach it cancels any earlier poll
 * and starts a loop on the IO dispatcher that calls refreshStorageVolumes every 500 ms. The loop
 * runs until UsbStorageMonitor sees a USB volume or a detach arrives. On detach it stops polling
 * and refreshes once.
 */
package com.renrafen.lib.filemanager.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import extensions.CoroutineExtensions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class UsbStorageMonitorReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                // Cancelling first keeps a repeated attach from leaving two polling loops running.
                UsbStorageMonitor.attachJob?.cancel()
                // Poll until the attached device shows up as a USB volume
                UsbStorageMonitor.attachJob = CoroutineExtensions.appScope().launch(Dispatchers.IO) {
                    // Both isActive and delay observe cancellation, so a cancel stops the loop
                    // within one 500 ms interval.
                    while (isActive) {
                        refreshStorageVolumes()
                        delay(500)
                    }
                }
            }
            UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                UsbStorageMonitor.attachJob?.cancel()
                UsbStorageMonitor.attachJob = null
                // Refreshes once so the removed volume leaves the list without waiting for another
                // event.
                refreshStorageVolumes()
            }
        }
    }
}
