/*
 * Keeps per-category file counts and byte totals for the home library grid as Compose state, fed
 * by three sources: media store change lists, the entity flow of ApkManager, and a recursive walk
 * of the public Download directory. On creation it first restores all sixteen values from one
 * comma-separated string in the data store, then starts a silent refresh and the two flow
 * collectors. Each source writes only its own fields and then calls cacheData, which writes every
 * field back into that same string. Background work goes through launchOnIO, so the state writes
 * happen on IO.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.local.apk.ApkManager
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData
import com.veltanix.file.manager.explorer.data.source.local.SpStore
import app.filetype.FileCategory
import app.filetype.FileTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import common.AppUtils
import androidx.lifecycle.viewModelScope
import com.veltanix.file.manager.explorer.base.utils.getData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CategoryViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(appContext, savedStateHandle) {

    var downloadJob: Job? = null

    val mediaRepository = MediaRepository

    /**
     * Count and byte total of the entities emitted by ApkManager.apkEntities, stored at positions
     * 6 and 7 of the cache string.
     */
    val apkFileCount = mutableStateOf(0)
    val apkFileSize = mutableStateOf(0L)

    /**
     * apkCount and apkSize come from media change entries whose path ends in ".apk", stored at
     * positions 8 and 9; the image to document pairs follow categoryOf, and otherCount and
     * otherSize hold the Download directory totals.
     */
    val apkCount = mutableStateOf(0)
    val apkSize = mutableStateOf(0L)
    val imageCount = mutableStateOf(0)
    val imageSize = mutableStateOf(0L)
    val videoCount = mutableStateOf(0)
    val videoSize = mutableStateOf(0L)
    val audioCount = mutableStateOf(0)
    val audioSize = mutableStateOf(0L)
    val archiveCount = mutableStateOf(0)
    val archiveSize = mutableStateOf(0L)
    val documentCount = mutableStateOf(0)
    val documentSize = mutableStateOf(0L)
    val otherCount = mutableStateOf(0)
    val otherSize = mutableStateOf(0L)

    init {
        launchOnIO {
            //restore cache data
            val result = getDataStore2().getData("SP_KEY_CATEGORY_HOME_DATA", "")
            AppUtils.logger().log(3, "category数据库 $result")
            // An empty string means nothing was cached yet, so every field stays at zero;
            // otherwise fields are read by fixed index 0 to 15, and a field that does not parse
            // becomes 0.
            if (result.isNotEmpty()) {
                // For a cached "2,400,1,50,..." this gives imageCount 2, imageSize 400, videoCount
                // 1 and videoSize 50.
                val data = result.split(",")
                imageCount.value = data[0].toIntOrNull() ?: 0
                imageSize.value = data[1].toLongOrNull() ?: 0L
                videoCount.value = data[2].toIntOrNull() ?: 0
                videoSize.value = data[3].toLongOrNull() ?: 0L
                audioCount.value = data[4].toIntOrNull() ?: 0
                audioSize.value = data[5].toLongOrNull() ?: 0L
                apkFileCount.value = data[6].toIntOrNull() ?: 0
                apkFileSize.value = data[7].toLongOrNull() ?: 0L
                apkCount.value = data[8].toIntOrNull() ?: 0
                apkSize.value = data[9].toLongOrNull() ?: 0L
                archiveCount.value = data[10].toIntOrNull() ?: 0
                archiveSize.value = data[11].toLongOrNull() ?: 0L
                documentCount.value = data[12].toIntOrNull() ?: 0
                documentSize.value = data[13].toLongOrNull() ?: 0L
                otherCount.value = data[14].toIntOrNull() ?: 0
                otherSize.value = data[15].toLongOrNull() ?: 0L
            }
        }

        // Passing true skips setLoading, so the restored values stay on screen while the media
        // repository refreshes and the Download directory is recounted.
        refresh(true)

        // 媒体库变更监听
        launchOnIO {
            // collectLatest cancels the block still running for an older list when a newer one
            // arrives, so only the newest list's totals get through; an empty list is skipped and
            // leaves the previous totals in place.
            mediaRepository.getChangeFlow().collectLatest { list ->
                //收集 变更集合数据
                if (list.isEmpty()) return@collectLatest
                // Copies the list so the grouping below, run on Default, works on a fixed set of
                // entries.
                val snapshot = list.toList()
                withContext(Dispatchers.Default) {
                    // Tally the changed media entries by category
                    val groups = snapshot.groupBy { categoryOf(it) }
                    imageCount.value = groups[FileCategory.Image]?.size ?: 0
                    imageSize.value = groups[FileCategory.Image]?.sumOf { it.size.toLong() } ?: 0L
                    videoCount.value = groups[FileCategory.Video]?.size ?: 0
                    videoSize.value = groups[FileCategory.Video]?.sumOf { it.size.toLong() } ?: 0L
                    audioCount.value = groups[FileCategory.Audio]?.size ?: 0
                    audioSize.value = groups[FileCategory.Audio]?.sumOf { it.size.toLong() } ?: 0L
                    archiveCount.value = groups[FileCategory.Archive]?.size ?: 0
                    archiveSize.value = groups[FileCategory.Archive]?.sumOf { it.size.toLong() } ?: 0L
                    documentCount.value = groups[FileCategory.Document]?.size ?: 0
                    documentSize.value = groups[FileCategory.Document]?.sumOf { it.size.toLong() } ?: 0L
                }
                // Publishes the totals with the page state (the grid replaces the loading cover)
                // and sends the usage statistics once.
                UpdateCategoryDataCoroutine(snapshot)
                // APKs are picked from the full list by path suffix, not by categoryOf; the match
                // is case-sensitive, so ".APK" is not counted. Two APKs of 10 and 20 bytes give
                // apkCount 2 and apkSize 30.
                var apkList = ArrayList<KdMediaStoreEntity>()
                list.forEach {
                    if (it.path.endsWith(".apk")) {
                        apkList.add(it)
                    }
                }
                apkCount.value = apkList.size
                var apkSize1 = 0L
                apkList.forEach { entity ->
                    apkSize1 += entity.size
                }
                apkSize.value = apkSize1
                AppUtils.logger().log(3, "apk 包数据更新")
                // Persists all sixteen fields, including those last set by the other two sources.
                cacheData()
            }
        }

        // 收集apk文件变更集合数据
        launchOnIO {
            ApkManager.apkEntities.collectLatest {
                // An empty emission is ignored, so these two values keep the totals of the last
                // non-empty emission.
                if (it.isEmpty()) return@collectLatest
                apkFileCount.value = it.size
                var apkSize1 = 0L
                it.forEach { entity ->
                    apkSize1 += entity.size
                }
                apkFileSize.value = apkSize1
                cacheData()
            }
        }
    }

    /**
     * The field order here must match the indexes read back in init. Reordering one side without
     * the other mixes up categories.
     */
    // Starts from a main-thread message, after the composition that creates this view model has
    // applied its snapshot: a write from IO to state created in a snapshot not yet applied is not
    // recorded as a change, so the grid would keep the first counts.
    private fun launchOnIO(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(Dispatchers.Main) { withContext(Dispatchers.IO, block) }

    /**
     * Each call launches its own write, and the values are read when that coroutine runs, not when
     * cacheData is called. Two images of 400 bytes in total and nothing else store
     * "2,400,0,0,0,0,0,0,0,0,0,0,0,0,0,0".
     */
    fun cacheData() {
        launchOnIO {
            var cacheData = listOf(
                imageCount.value,
                imageSize.value,

                videoCount.value,
                videoSize.value,

                audioCount.value,
                audioSize.value,

                apkFileCount.value,
                apkFileSize.value,

                apkCount.value,
                apkSize.value,

                archiveCount.value,
                archiveSize.value,

                documentCount.value,
                documentSize.value,

                otherCount.value,
                otherSize.value
            ).joinToString(separator = ",") { it.toString() }

            getDataStore2().setData("SP_KEY_CATEGORY_HOME_DATA", cacheData)
        }
    }


    /**
     * Shows loading only when silent is false, then asks the media repository to refresh and
     * recounts the Download directory on IO; media totals are updated only by the change collector
     * in init, not by this call.
     */
    fun refresh(silent: Boolean) {
        if (!silent) {
            setLoading(true)
        }
        mediaRepository.scheduleRefresh()
        launchOnIO {
            checkPermissionAndLoad()
        }
    }

    fun checkPermissionAndLoad() {
        // On Android 11 (API 30) and later the grant is judged by all-files access alone; earlier
        // versions check READ_EXTERNAL_STORAGE.
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                application,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (granted) {
            // The walk is recursive, so files in subfolders count too, while folders are dropped
            // by isFile. Example: a.pdf of 1000 bytes and sub/b.zip of 500 bytes give otherCount 2
            // and otherSize 1500.
            launchOnIO {
                // Count the files in the public Download directory
                val files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .walkTopDown()
                    .filter { it.isFile }
                    .toList()
                otherCount.value = files.size
                otherSize.value = files.sumOf { it.length() }
                cacheData()
            }
        } else {
            // Without permission the Download totals reset to zero.
            otherCount.value = 0
            otherSize.value = 0
        }
        AppUtils.logger().log(3, "Download 数据更新")
        // This runs before the walk above finishes, so it stores the previous other totals; the
        // walk's own cacheData call stores the new ones afterwards.
        cacheData()
    }

    companion object {

        /**
         * The MIME prefix decides first and ignores case, so "IMAGE/PNG" gives Image whatever the
         * extension. A null or other MIME type falls back to the extension, which is checked
         * against the compressed list before the document list. Anything else is NONE, which the
         * change collector does not count.
         */
        fun categoryOf(entity: KdMediaStoreEntity): FileCategory {
            val mime = entity.mimeType
            return when {
                mime?.startsWith("image/", ignoreCase = true) == true -> {
                    FileCategory.Image
                }

                mime?.startsWith("video/", ignoreCase = true) == true -> {
                    FileCategory.Video
                }

                mime?.startsWith("audio/", ignoreCase = true) == true -> {
                    FileCategory.Audio
                }

                else -> {
                    val ext = entity.ext
                    when (ext) {
                        in FileTypes.COMPRESSED_EXTENSIONS -> {
                            FileCategory.Archive
                        }

                        in FileTypes.TEXT_AND_DOCUMENT_EXTENSIONS -> {
                            FileCategory.Document
                        }

                        else -> {
                            FileCategory.NONE
                        }
                    }
                }
            }
        }


    }
}
