/*
 * One installed package's details, as built by ApkManager.refresh().
 */
package com.renrafen.lib.filemanager.local.apk

class KdApkEntity(
    val sourceDir: String,
    val lastUpdateTime: Long,
    val size: Long,
    val packageName: String,
    val displayName: String,
    val versionName: String?,
    val isSystem: Boolean,
    val canUninstall: Boolean,
)
