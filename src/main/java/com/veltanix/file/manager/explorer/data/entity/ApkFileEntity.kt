/*
 * Describes an APK file with its package details; the base is fixed as local, not a folder,
 * extension apk and no children.
 */
package com.veltanix.file.manager.explorer.data.entity

class ApkFileEntity(
    path: String, displayName: String, nameWithoutExt: String, dateModified: Long, size: Long,
    val packageName: String,
    val versionName: String,
    val installed: Boolean,
    val debuggable: Boolean,
    val enabled: Boolean
) : BaseFileEntity(true, path, false, displayName, nameWithoutExt,
    "apk", dateModified, size, 0)
