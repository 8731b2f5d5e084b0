/*
 * Builds the app-wide list of mounted storage volumes and reports their free and total space.
 * refreshStorageVolumes reads volumes from StorageManager, through the public API on newer Android
 * and through reflection on older releases. It classes each volume as primary, SD or USB and
 * publishes the list through storageVolumesFlow. Readers take either the flow or a filtered
 * snapshot of its current value. The space helpers use java.io.File when the volume path exists,
 * and USB volumes without a readable path fall back to a file manager walk or to hidden disk data.
 */
package com.renrafen.lib.filemanager.local

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import com.renrafen.lib.filemanager.base.FileTreeWalk
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the list from the last refresh; it stays empty until refreshStorageVolumes first runs.
 */
internal val storageVolumesFlow = MutableStateFlow<List<StorageVolumeEntity>>(emptyList())

internal fun getStorageVolumesFlow(): StateFlow<List<StorageVolumeEntity>> = storageVolumesFlow.asStateFlow()

/**
 * Reads a snapshot of the current value rather than collecting, so the result reflects only the
 * latest completed refresh, with USB volumes dropped.
 */
internal fun getPrimaryAndSdVolumes(): List<StorageVolumeEntity> = getStorageVolumesFlow().value
    .filter { it.storageType == StorageVolumeEntity.StorageType.PRIMARY || it.storageType == StorageVolumeEntity.StorageType.SD }

internal fun getStorageManager(): StorageManager =
    getAppContext().getSystemService(Context.STORAGE_SERVICE) as StorageManager

/**
 * Free space in bytes. For a USB volume whose path does not exist, a missing manager gives the
 * total space, a found root gives the total minus summed file sizes, and a failed root lookup also
 * gives the total space.
 */
@SuppressLint("UsableSpace")
internal fun StorageVolumeEntity.getUsableSpace2(): Long {
    return when (storageType) {
        StorageVolumeEntity.StorageType.PRIMARY, StorageVolumeEntity.StorageType.SD -> File(path).usableSpace
        StorageVolumeEntity.StorageType.USB -> {
            val file = File(path)
            if (file.exists()) {
                file.usableSpace
            } else {
                val manager = LocalFileManagerProvider.getManagerForPath(getAppContext(), path)
                    ?: return getTotalSpace2()
                val rootEntity = manager.getFile(path, false, false).getOrNull()
                if (rootEntity != null) {
                    // Without direct file access, free space is the total minus the size of every file on the volume
                    val totalSpace = getTotalSpace2()
                    var usedSpace = 0L
                    for (fileEntity in FileTreeWalk(manager, rootEntity, 1)) {
                        usedSpace += fileEntity.size
                    }
                    // Example: total 1000, files of 300 and 200 anywhere below the root, so 1000 - 500 = 500.
                    return totalSpace - usedSpace
                }
                getTotalSpace2()
            }
        }
    }
}

/**
 * Total size in bytes. It comes from File.totalSpace when the path exists; otherwise a USB volume
 * takes the size field of a hidden disk object, and a missing USB disk or any reflection failure
 * gives 0.
 */
internal fun StorageVolumeEntity.getTotalSpace2(): Long {
    return when (storageType) {
        StorageVolumeEntity.StorageType.PRIMARY, StorageVolumeEntity.StorageType.SD -> File(path).totalSpace
        StorageVolumeEntity.StorageType.USB -> {
            val file = File(path)
            if (file.exists()) {
                file.totalSpace
            } else {
                // Read the size of the first USB disk through the hidden StorageManager API
                try {
                    val storageManager = getStorageManager()
                    val getDisks = storageManager.javaClass.getDeclaredMethod("getDisks")
                    getDisks.isAccessible = true
                    val disks = getDisks.invoke(storageManager) as List<Any>
                    // Takes the first disk whose hidden isUsb returns true, without comparing it
                    // to this volume's path; with no such disk the whole function returns 0.
                    val usbDisk = disks.firstOrNull { disk ->
                        val isUsb = disk.javaClass.getDeclaredMethod("isUsb")
                        isUsb.isAccessible = true
                        isUsb.invoke(disk) as Boolean
                    } ?: return 0L
                    val sizeField = usbDisk.javaClass.getDeclaredField("size")
                    sizeField.isAccessible = true
                    sizeField.getLong(usbDisk)
                } catch (e: Exception) {
                    0L
                }
            }
        }
    }
}

/**
 * Rebuilds and publishes the volume list. Each branch keeps only mounted or read-only mounted
 * volumes and skips, after logging, any volume whose path or description lookup throws. Callers
 * include the volume callback, the USB receiver and the USB polling coroutine on the IO
 * dispatcher.
 */
internal fun refreshStorageVolumes() {
    val storageManager = getStorageManager()
    val storageVolumes = when {
        // From R the path comes from the public directory property. Recent and current volumes are
        // joined into a set so a volume listed by both appears once; unlike the older branches,
        // this list is not sorted by type.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
            (storageManager.recentStorageVolumes + storageManager.storageVolumes).toSet()
                .filter { it.state == Environment.MEDIA_MOUNTED || it.state == Environment.MEDIA_MOUNTED_READ_ONLY }
                .mapNotNull { storageVolume ->
                    try {
                        // A volume with no directory throws here and is skipped by the catch
                        // below.
                        val path = storageVolume.directory!!.absolutePath
                        val description = storageVolume.getDescription(getAppContext())
                        createStorageVolumeEntity(storageVolume.isPrimary, path, description, storageVolume)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
        }
        // From N up to R the path comes from the private mPath field, and the results are sorted
        // by StorageType ordinal.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
            storageManager.storageVolumes
                .filter { it.state == Environment.MEDIA_MOUNTED || it.state == Environment.MEDIA_MOUNTED_READ_ONLY }
                .mapNotNull { storageVolume ->
                    try {
                        val pathField = storageVolume.javaClass.getDeclaredField("mPath")
                        pathField.isAccessible = true
                        val path = (pathField.get(storageVolume) as File).absolutePath
                        val description = storageVolume.getDescription(getAppContext())
                        createStorageVolumeEntity(storageVolume.isPrimary, path, description, storageVolume)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                .sortedBy { it.storageType.ordinal }
        }
        else -> {
            (try {
                // Before N the list itself comes from the hidden getVolumeList; if that call
                // fails, the published list is empty.
                val getVolumeList = storageManager.javaClass.getDeclaredMethod("getVolumeList").apply {
                    isAccessible = true
                }
                (getVolumeList.invoke(storageManager) as Array<StorageVolume>)
                    .filter { it.state == Environment.MEDIA_MOUNTED || it.state == Environment.MEDIA_MOUNTED_READ_ONLY }
                    .mapNotNull { storageVolume ->
                        try {
                            val pathField = storageVolume.javaClass.getDeclaredField("mPath")
                            pathField.isAccessible = true
                            val path = (pathField.get(storageVolume) as File).absolutePath
                            val description = storageVolume.getDescription(getAppContext())
                            createStorageVolumeEntity(storageVolume.isPrimary, path, description, storageVolume)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
            } catch (e: Exception) {
                emptyList<StorageVolumeEntity>()
            }).sortedBy { it.storageType.ordinal }
        }
    }
    // Collectors such as UsbStorageMonitor see the new list, but a StateFlow does not re-emit a
    // value equal to the current one.
    storageVolumesFlow.value = storageVolumes
}

private fun createStorageVolumeEntity(
    isPrimary: Boolean,
    path: String,
    description: String,
    storageVolume: StorageVolume
): StorageVolumeEntity {
    // Below M every non-primary volume is classed as SD without reflection.
    val storageType = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        if (isPrimary) StorageVolumeEntity.StorageType.PRIMARY else StorageVolumeEntity.StorageType.SD
    } else if (isPrimary) {
        StorageVolumeEntity.StorageType.PRIMARY
    } else {
        // A non-primary volume counts as SD card only when its id's disk major number is not 8
        var isSd = false
        try {
            val mIdField = storageVolume.javaClass.getDeclaredField("mId")
            mIdField.isAccessible = true
            // Takes the mId text between the first colon and the next comma. For example,
            // "public:179,1" gives "179" and is classed SD, while "public:8,1" gives "8" and is
            // classed USB.
            val diskMajor = (mIdField.get(storageVolume) as String).substringAfter(":").substringBefore(",")
            isSd = diskMajor != "8"
        } catch (e: Exception) {
        }
        // If reading mId fails, isSd stays false and the volume is classed as USB.
        if (isSd) StorageVolumeEntity.StorageType.SD else StorageVolumeEntity.StorageType.USB
    }
    return StorageVolumeEntity(
        path = path,
        storageType = storageType,
        description = description,
        originVolume = storageVolume
    )
}
