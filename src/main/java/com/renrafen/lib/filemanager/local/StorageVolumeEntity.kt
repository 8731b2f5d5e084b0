/*
 * Pairs a platform StorageVolume with its path, type and description, and derives the MediaStore
 * volume name from it.
 */
package com.renrafen.lib.filemanager.local

import android.os.Build
import android.os.storage.StorageVolume
import java.util.Locale

data class StorageVolumeEntity(
    val path: String,
    val storageType: StorageType,
    val description: String,
    val originVolume: StorageVolume
) {
    /**
     * 字面含义是“卷名”，而不是路径，取值包括：
     * null -- 说明该卷无效
     * "external_primary" -- 内置外部存储
     * 小写的 UUID -- 主要是 SD 卡和 USB 存储
     */
    fun getVolumeName(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            originVolume.mediaStoreVolumeName
        } else {
            // Below API 30 the name is built here instead: the primary volume gives
            // "external_primary", other volumes their lowercased UUID, or null when there is none.
            if (originVolume.isPrimary) {
                "external_primary"
            } else {
                // Locale.US keeps the lowercasing the same whatever the device locale is.
                originVolume.uuid?.lowercase(Locale.US)
            }
        }
    }

    enum class StorageType {
        PRIMARY, SD, USB
    }

}
