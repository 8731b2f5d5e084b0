package com.renrafen.lib.filemanager.local.manager

import android.content.Context
import android.os.Build
import android.provider.DocumentsContract
import com.renrafen.lib.filemanager.base.isSubPathOf
import com.renrafen.lib.filemanager.base.joinPath
import com.renrafen.lib.filemanager.local.StorageVolumeEntity
import com.renrafen.lib.filemanager.local.getStorageVolumesFlow
import java.io.File
import java.lang.ref.WeakReference

internal object LocalFileManagerProvider {
    private val managerCache = mutableMapOf<String, WeakReference<LocalFileManager>>()

    // 清理已被回收的 manager
    fun removeStaleManagers() {
        for ((key, reference) in managerCache.toList()) {
            if (reference.get() == null) {
                managerCache.remove(key)
            }
        }
    }

    /**
     * 根据路径获取对应的 [FileManager]
     *
     * @param canonicalPath 规范化路径（不能是空）
     * @return 对应的 FileManager 实例
     * @throws IllegalArgumentException 当路径无效时
     */
    fun getManagerForPath(context: Context, canonicalPath: String): LocalFileManager? {
        require(canonicalPath.startsWith("/")) {
            "必须是绝对路径: canonicalPath = $canonicalPath"
        }

        // 如果是 DATA 目录
        val (key, documentId) = if (Build.VERSION.SDK_INT >= 30) {
            when {
                canonicalPath.isSubPathOf(PRIMARY_ANDROID_DATA_PATH) ->
                    PRIMARY_ANDROID_DATA_PATH to "primary:Android/data"
                canonicalPath.isSubPathOf(PRIMARY_OBB_PATH) ->
                    PRIMARY_OBB_PATH to "primary:Android/obb"
                else -> {
                    val sdVolume = getStorageVolumesFlow().value.firstOrNull { it.storageType == StorageVolumeEntity.StorageType.SD }
                    val sdUuid = sdVolume?.originVolume?.uuid
                    val sdDataPath = SD_ANDROID_DATA_PATH
                    val sdObbPath = SD_ANDROID_OBB_PATH

                    when {
                        canonicalPath.isSubPathOf(sdDataPath) -> sdDataPath to "${sdUuid}:Android/data"
                        canonicalPath.isSubPathOf(sdObbPath) -> sdObbPath to "${sdUuid}:Android/obb"
                        else -> null to null
                    }
                }
            }
        } else {
            null to null
        }

        if (documentId != null && key != null) {
            val manager = managerCache[key]?.get() ?: SafFileManager(
                context,
                DocumentsContract.buildTreeDocumentUri(
                    "com.android.externalstorage.documents", documentId
                ),
                key
            ).also {
                managerCache[key] = WeakReference(it)
            }
            removeStaleManagers()
            return manager
        } else {
            val storageVolumeEntity = getStorageVolumesFlow().value.find { canonicalPath.startsWith(it.path) } ?: return null
            val storageVolumePath = storageVolumeEntity.path
            val manager = managerCache[storageVolumePath]?.get() ?: (
                if (storageVolumeEntity.storageType == StorageVolumeEntity.StorageType.USB && !File(storageVolumePath).exists()) {
                    SafFileManager(
                        context,
                        DocumentsContract.buildTreeDocumentUri(
                            "com.android.externalstorage.documents", "${storageVolumeEntity.originVolume.uuid}:"
                        ),
                        storageVolumePath,
                    )
                } else {
                    LocalNormalFileManager // 本地路径
                }).also {
                managerCache[storageVolumePath] = WeakReference(it)
            }
            removeStaleManagers()
            return manager
        }
    }

    // 手机目录/Android/data
    // 手机目录/Android/obb
    // 外置SD目录/Android/data
    // 外置SD目录/Android/obb
    // 内置SD目录
    // 外置SD目录
    // OTG/USB目录

    // 手机主存储卷，在/Android/data/<包名>下，data目录在Android11或以上不可以操作
    val PRIMARY_ANDROID_DATA_PATH: String
        get() = getStorageVolumesFlow().value.find { it.storageType == StorageVolumeEntity.StorageType.PRIMARY }!!.path.joinPath("Android/data")
    val PRIMARY_OBB_PATH: String
        get() = getStorageVolumesFlow().value.find { it.storageType == StorageVolumeEntity.StorageType.PRIMARY }!!.path.joinPath("Android/obb")

    val SD_ANDROID_DATA_PATH: String
        get() = getStorageVolumesFlow().value.find { it.storageType == StorageVolumeEntity.StorageType.SD }?.path?.joinPath("Android/data") ?: "-"
    val SD_ANDROID_OBB_PATH: String
        get() = getStorageVolumesFlow().value.find { it.storageType == StorageVolumeEntity.StorageType.SD }?.path?.joinPath("Android/obb") ?: "-"

    val excludedPaths: List<String>
        get() = listOf()

    fun isRestrictedPath(path: String): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val excludedPaths = excludedPaths
            if (excludedPaths.isNotEmpty()) {
                excludedPaths.any { path.isSubPathOf(it) }
            } else false
        } else false
}
