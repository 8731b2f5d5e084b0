package com.veltanix.file.manager.explorer.base.utils

import android.content.ContentResolver
import android.content.Context
import android.os.Environment
import com.renrafen.lib.filemanager.base.isSubPathOf
import com.renrafen.lib.filemanager.local.StorageVolumeEntity
import com.renrafen.lib.filemanager.local.getStorageVolumesFlow

/** Where a path lives, which decides the permission it needs (see hasStoragePermission). */
enum class PathType {
    /** The app's own folders, internal or on shared storage (Android/data/<package>). */
    APP_PRIVATE,

    /** A content:// document of the app's own file provider. */
    PROVIDER_MOUNTED,

    /** A content://media item. */
    MEDIA_STORE,

    /** The Download folder of the phone storage. */
    DOWNLOADS,

    /** The rest of the phone storage. */
    INTERNAL_STORAGE,
    SD_CARD,

    /** A USB drive. */
    OTG_MOUNTED,

    /** Any other absolute path of the file system. */
    SYSTEM_ROOT,
}

/**
 * The [PathType] of [path]; null when it is neither an absolute path nor a content URI of the media
 * store or of the app's own provider (another app's document is not the app's to change).
 */
fun Context.getPathType(path: String): PathType? {
    if (path.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
        return when (path.classifyUri()) {
            2 -> PathType.PROVIDER_MOUNTED
            4 -> PathType.MEDIA_STORE
            else -> null
        }
    }
    if (!path.startsWith("/")) return null
    val appDirs = listOfNotNull(filesDir?.parentFile?.absolutePath, getExternalFilesDir(null)?.parentFile?.absolutePath)
    if (appDirs.any { path.isSubPathOf(it) }) return PathType.APP_PRIVATE
    for (volume in getStorageVolumesFlow().value) {
        if (!path.isSubPathOf(volume.path)) continue
        return when (volume.storageType) {
            StorageVolumeEntity.StorageType.PRIMARY -> {
                val downloads = volume.path.trimEnd('/') + "/" + Environment.DIRECTORY_DOWNLOADS
                if (path.isSubPathOf(downloads)) PathType.DOWNLOADS else PathType.INTERNAL_STORAGE
            }
            StorageVolumeEntity.StorageType.SD -> PathType.SD_CARD
            StorageVolumeEntity.StorageType.USB -> PathType.OTG_MOUNTED
        }
    }
    return PathType.SYSTEM_ROOT
}
