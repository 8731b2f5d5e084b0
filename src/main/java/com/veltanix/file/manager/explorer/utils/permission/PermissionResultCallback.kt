package com.veltanix.file.manager.explorer.utils.permission

/** Receives whether the storage permission was granted. */
typealias PermissionResultCallback = (granted: Boolean) -> Unit
