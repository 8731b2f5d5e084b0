/*
 * Sets up the library's shared top-level state: it stores the context and excluded paths, starts
 * storage-volume tracking by API level, refreshes the volumes, then starts USB and media
 * observation.
 */
package com.renrafen.lib.filemanager.local

import android.content.Context
import android.os.Build
import com.renrafen.lib.filemanager.local.media.MediaRepository

object LocalFileManagerInitializer {
    fun initialize(appContext: Context, paths: List<String>?) {
        // The application context is kept, not the caller's, because it lives in a top-level
        // property for the whole process.
        context = appContext.applicationContext
        excludedPaths = paths
        // v30+ 的版本使用 StorageVolumeCallback 监听存储卷状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getStorageManager().registerStorageVolumeCallback(context.mainExecutor, StorageVolumeMonitorCallback())
        } else {
            storageVolumesFlow
        }
        refreshStorageVolumes()
        // 启动 UsbStorageMonitor
        UsbStorageMonitor.start()
        MediaRepository.startObserve()
    }
}
