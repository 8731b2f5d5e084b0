/*
 * Loads the installed packages into a state flow that callers observe. refresh() queries the
 * package manager on the IO dispatcher and turns each PackageInfo into a KdApkEntity. It then
 * publishes the whole list back on the main dispatcher.
 */
package com.renrafen.lib.filemanager.local.apk

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.renrafen.lib.filemanager.local.getAppContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ApkManager {
    private val packageManager = getAppContext().packageManager
    /**
     * Stays empty until the first refresh() completes; each completed refresh replaces the list as
     * a whole.
     */
    val apkEntities = MutableStateFlow<List<KdApkEntity>>(emptyList()) // 监听

    fun refresh() {
        // Each call creates a new scope and coroutine, so overlapping calls both run and whichever
        // finishes last sets apkEntities.
        MainScope().launch {
            val result = withContext(Dispatchers.IO) {
                packageManager.getInstalledPackages(0).map { packageInfo: PackageInfo ->
                    val applicationInfo = packageInfo.applicationInfo
                    // Updated system apps also count as system here.
                    val isSystem = applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 || applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
                    // Plain system app: isSystem true, canUninstall false. Updated system app:
                    // both true. User app: isSystem false, canUninstall true.
                    val canUninstall = applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0 || !isSystem
                    KdApkEntity(
                        sourceDir = applicationInfo.sourceDir,
                        lastUpdateTime = packageInfo.lastUpdateTime,
                        size = File(applicationInfo.sourceDir).length(),
                        packageName = packageInfo.packageName,
                        displayName = packageManager.getApplicationLabel(applicationInfo).toString(),
                        versionName = packageInfo.versionName,
                        isSystem = isSystem,
                        canUninstall = canUninstall,
                    )
                }
            }
            apkEntities.value = result
        }
    }
}
