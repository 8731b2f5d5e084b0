/*
 * Reports whether the app may read shared storage, picking the check by API level: all-files
 * access on 30+, the runtime READ_EXTERNAL_STORAGE grant on 23–29, and the install-time grant
 * before 23.
 */
package com.renrafen.lib.filemanager.local

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Process
import androidx.core.content.ContextCompat

/**
 * LocalFileManagerInitializer.initialize must run first, since reading the unset lateinit context
 * throws.
 */
fun hasStoragePermission(): Boolean {
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
            // Android 11+ （API 30+）是否拥有所有文件访问权限
            Environment.isExternalStorageManager()
        }
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
        else -> {
            context.checkPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Process.myPid(),
                Process.myUid()
            ) == PackageManager.PERMISSION_GRANTED
        }
    }
}
