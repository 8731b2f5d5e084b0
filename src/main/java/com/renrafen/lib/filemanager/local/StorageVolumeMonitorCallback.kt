/*
 * Refreshes the shared volume list whenever a volume becomes mounted, mounted read-only or
 * unmounted, and ignores other state changes.
 */
package com.renrafen.lib.filemanager.local

import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume

internal class StorageVolumeMonitorCallback : StorageManager.StorageVolumeCallback() {
    override fun onStateChanged(volume: StorageVolume) {
        if (volume.state == Environment.MEDIA_MOUNTED || volume.state == Environment.MEDIA_UNMOUNTED || volume.state == Environment.MEDIA_MOUNTED_READ_ONLY) {
            refreshStorageVolumes()
        }
    }
}
