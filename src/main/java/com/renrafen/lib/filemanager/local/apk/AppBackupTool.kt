/*
 * Copies APK files into a backup directory through the inherited paste flow, naming each copy
 * after its app label, version and backup time. init installs innerPathMapper once. backup() then
 * writes the shared timestamp into it, calls prepare() in copy mode, creates the destination and
 * runs paste(). The timestamp therefore has to be set before paste() maps any path.
 */
package com.renrafen.lib.filemanager.local.apk

import com.renrafen.lib.filemanager.base.KdFileEntity
import com.renrafen.lib.filemanager.base.PasteManager
import com.renrafen.lib.filemanager.local.getAppContext
import com.renrafen.lib.filemanager.local.manager.LocalNormalFileManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

object AppBackupTool : PasteManager() {
    private val packageManager = getAppContext().packageManager

    private val innerPathMapper = object : PathMapper {
        var timestamp = ""
        override fun mapPath(entity: KdFileEntity, targetDirPath: String): String {
            // A file the package manager can't parse as an archive keeps its own name.
            val appInfo = packageManager.getPackageArchiveInfo(entity.path, 0) ?: return File(targetDirPath, entity.name).absolutePath
            // Slashes in the label become underscores so the name can't add directories, e.g.
            // label "Foo/Bar" with version "1.2" gives "Foo_Bar_1.2_<timestamp>.apk".
            return File(targetDirPath, "${packageManager.getApplicationLabel(appInfo.applicationInfo).toString().replace("/", "_")}_${appInfo.versionName}_$timestamp.apk").absolutePath
        }
    }

    init {
        pathMapper = innerPathMapper
    }

    suspend fun backup(sourcePaths: List<String>, destPath: String, onProgress: (PasteState) -> Unit): Result<PasteState> {
        val formatter = SimpleDateFormat("yyyy.M.d_HH.mm.ss", Locale.ENGLISH)
        innerPathMapper.timestamp = formatter.format(System.currentTimeMillis())
        val srcFileManager = LocalNormalFileManager
        prepare(sourcePaths, srcFileManager, moveMode = false)
        val dir = File(destPath)
        dir.mkdirs()
        return paste(dir.absolutePath, srcFileManager, onProgress)
    }
}
