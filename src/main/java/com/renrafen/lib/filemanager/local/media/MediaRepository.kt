/*
 * Keeps an in-memory list of MediaStore file entries and publishes each new full list through a
 * shared flow that replays only the latest list. updateMediaStore pages through MediaStore.Files
 * with queryPage, turns the rows it keeps into KdMediaStoreEntity values and emits the list once
 * every page is read. startObserve connects three sources to scheduleRefresh, which debounces on
 * the main looper: a content observer, the updater's pending count, and a startup volume sync.
 * notifyDeleteAndAdd and notifyRename patch the replayed list at once after local file operations,
 * then queue the touched paths with MediaStoreUpdater so the store can catch up. Before the first
 * emission, both notify methods start from an empty list.
 */
package com.renrafen.lib.filemanager.local.media

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.database.ContentObserver
import android.database.Cursor
import android.database.SQLException
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.hasExtension
import com.renrafen.lib.filemanager.base.isSubPathOf
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.base.getFileName
import com.renrafen.lib.filemanager.local.extOfAll
import com.renrafen.lib.filemanager.local.getAppContext
import com.renrafen.lib.filemanager.local.getPrimaryAndSdVolumes
import com.renrafen.lib.filemanager.local.hasStoragePermission
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider
import extensions.CoroutineExtensions
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Range lint is suppressed because row values are read through indices returned by getColumnIndex,
 * which can be -1.
 */
@SuppressLint("Range")
object MediaRepository {
    /**
     * Used both as the page limit in queryPage and in the loop test in updateMediaStore. It is
     * halved on a "Row too big" SQLException and never restored, so later syncs keep the smaller
     * page.
     */
    private var batchSize = 50_000 // 每次查询 5w 条
    /**
     * Holds only the latest sync; updateMediaStore cancels it before launching a replacement.
     */
    private var syncJob: Job? = null
    /**
     * Only ever incremented, so the five "Couldn't read row" retries are shared by every sync in
     * the process.
     */
    private var retryCount = 0

    // 用于观察者事件监听和通知同步时的定时回查
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The same instance is both posted and removed by scheduleRefresh, which lets removeCallbacks
     * drop a pending run.
     */
    private val refreshTask = RefreshRunnable()

    // 数据对外通知 Flow
    private val changeFlow = MutableSharedFlow<List<KdMediaStoreEntity>>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // 对外暴露 Flow
    fun getChangeFlow(): SharedFlow<List<KdMediaStoreEntity>> = changeFlow.asSharedFlow()

    // 通知删除和增加操作
    fun notifyDeleteAndAdd(pathsDelete: List<String> = emptyList(), pathsAdd: Collection<String> = emptyList()) {
        pathsDelete.toString()
        pathsAdd.toString()
        // Only paths that pass hasExtension take part. When both filtered lists are empty, no
        // coroutine is launched.
        val finalPathDelete = pathsDelete.filter { subPath -> subPath.hasExtension() }
        val finalPathAdd = pathsAdd.filter { it.hasExtension() }
        if (finalPathDelete.isEmpty() && finalPathAdd.isEmpty()) return
        CoroutineExtensions.appScope().launch(Dispatchers.IO) {
            // The replayed list is copied into a new ArrayList, so edits never touch the list
            // subscribers already hold.
            val currentEntities = ArrayList(getChangeFlow().replayCache.firstOrNull() ?: emptyList())

            // 删除
            currentEntities.removeAll { entity -> finalPathDelete.any { entity.path == it } }

            // 增加
            val newEntities = finalPathAdd.map { path ->
                val file = File(path)
                // These paths have no MediaStore row yet, so id is -1 and duration is 0.
                // File.lastModified and length give 0 for a missing file. The MIME type may be
                // null for an unknown extension.
                return@map KdMediaStoreEntity(
                    -1,
                    0,
                    path,
                    path.getFileName(),
                    path.stripExtension(),
                    path.getExtension(),
                    file.lastModified(),
                    file.length(),
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.getExtension())
                )
            }
            currentEntities.addAll(newEntities)
            // With replay 1 and DROP_OLDEST, tryEmit cannot fail. It simply replaces the replayed
            // list.
            changeFlow.tryEmit(currentEntities)
            // Deleted and added paths are both queued. While the queue is non-empty, the observer
            // in startObserve does not schedule refreshes.
            MediaStoreUpdater.enqueuePaths(finalPathAdd + finalPathDelete)
        }
    }

    // 重命名、批量修改部分 path 字段
    fun notifyRename(map: Map<String, String>) {
        map.toString()
        val filteredMap = map.filter { it.key.hasExtension() && it.value.hasExtension() }
        if (filteredMap.isEmpty()) return
        CoroutineExtensions.appScope().launch(Dispatchers.IO) {
            val pendingPath = ArrayList<String>()
            val updatedEntities = ArrayList<KdMediaStoreEntity>()

            // Each cached entity is tested against the map entries in iteration order, and the
            // first key that is a prefix of its path wins. Example: "/a/b.mp4" -> "/a/c.mp4" turns
            // entity "/a/b.mp4" into "/a/c.mp4".
            for (entity in getChangeFlow().replayCache.firstOrNull() ?: emptyList()) {
                var matched = false
                for ((oldPath, newPath) in filteredMap) {
                    if (entity.path.startsWith(oldPath)) {
                        matched = true
                        // Kotlin's String overload of replaceFirst treats oldPath literally and
                        // replaces only its first occurrence.
                        val modifyPath = entity.path.replaceFirst(oldPath, newPath)
                        // Old and new paths both go to the updater, so the store can drop the old
                        // row and pick up the new one.
                        pendingPath.add(entity.path)
                        pendingPath.add(modifyPath)
                        // If the rewritten path fails hasExtension, no entity is added, so the
                        // entry disappears from the emitted list.
                        if (modifyPath.hasExtension()) {
                            // Keeps mediaId, duration, size and mimeType from the old entity.
                            // Only path, nameWithoutExt, extension and modification time are
                            // recomputed.
                            val newEntity = KdMediaStoreEntity(
                                entity.id,
                                entity.duration,
                                modifyPath,
                                modifyPath.getFileName(),
                                modifyPath.stripExtension(),
                                modifyPath.getExtension(),
                                File(modifyPath).lastModified(),
                                entity.size,
                                entity.mimeType
                            )
                            updatedEntities.add(newEntity)
                        }
                        // Stops at the first matching key, so one entity is never rewritten twice.
                        break
                    }
                }
                // Entities that match no key are carried over unchanged, keeping their original
                // order.
                if (!matched) {
                    updatedEntities.add(entity)
                }
            }
            changeFlow.tryEmit(updatedEntities)
            MediaStoreUpdater.enqueuePaths(pendingPath)
        }
    }

    fun startObserve() {
        val cr = getAppContext().contentResolver
        // The scanner connection is opened before any paths can be queued through
        // MediaStoreUpdater.
        MediaStoreUpdater.scannerConnection.connect()
        // Watches the whole external Files collection, including descendant URIs, on the
        // main-looper handler.
        cr.registerContentObserver(
            MediaStore.Files.getContentUri("external"),
            true, object : ContentObserver(handler) {
                // This overload is used from API 30; the single-argument one below covers older
                // releases. Both skip refreshing while paths are queued, and the refresh then
                // comes from pendingCountFlow reaching 0.
                override fun onChange(
                    selfChange: Boolean,
                    uris: MutableCollection<Uri>,
                    flags: Int
                ) {
                    if (MediaStoreUpdater.pathQueue.isEmpty()) {
                        scheduleRefresh()
                    }
                }

                override fun onChange(selfChange: Boolean) {
                    if (MediaStoreUpdater.pathQueue.isEmpty()) {
                        scheduleRefresh()
                    }
                }
            })

        // 自检同步挂载卷
        syncAllVolumes()

        // 自检更新数据
        scheduleRefresh()

        // 监听同步数量，当全部成功时回查数据
        CoroutineExtensions.appScope().launch {
            // collectLatest schedules a refresh every time the pending count drops to zero, which
            // is after each batch of queued paths is processed.
            MediaStoreUpdater.pendingCountFlow.collectLatest { pendingCount ->
                if (pendingCount == 0) {
                    scheduleRefresh()
                }
            }
        }
    }

    /**
     * Debounces refreshes: each call resets a 500 ms timer. Example: calls at 0, 200 and 400 ms
     * give a single run at 900 ms.
     */
    fun scheduleRefresh() {
        handler.removeCallbacks(refreshTask)
        handler.postDelayed(refreshTask, 500)
    }

    fun updateMediaStore() {
        // The retries below also come back through here, which replaces the running job with a
        // fresh one.
        syncJob?.cancel()
        syncJob = CoroutineExtensions.appScope().launch(Dispatchers.Default){
            System.currentTimeMillis()

            val entities = ArrayList<KdMediaStoreEntity>()
            @Suppress("DEPRECATION")
            val paths = getPrimaryAndSdVolumes().map { it.path }

            // 是否为 Android 10 及以上
            val isNewSdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            try {
                var total = 0
                var pageOffset = 0
                // Pages continue while a page comes back full. Example: 120,000 rows with
                // batchSize 50,000 read offsets 0, 50,000 and 100,000, and the last page of 20,000
                // ends the loop. A null cursor leaves total at 0 and also ends it.
                do {
                    total = 0
                    val cursor = queryPage(pageOffset)
                    if (cursor != null) {
                        try {
                            total = cursor.count
                            // Columns outside this SDK's projection are left at -1 and never read.
                            val idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)
                            val dataColumn = if (!isNewSdk) {
                                cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                            } else -1
                            val volumeColumn = if (isNewSdk) {
                                cursor.getColumnIndex(MediaStore.Files.FileColumns.VOLUME_NAME)
                            } else -1
                            val relativePathColumn = if (isNewSdk) {
                                cursor.getColumnIndex(MediaStore.Files.FileColumns.RELATIVE_PATH)
                            } else -1
                            val displayNameColumn = if (isNewSdk) {
                                cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)
                            } else -1

                            val modifyColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)
                            val sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)
                            val mediaTypeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)
                            val durationColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)

                            // 检测文件夹真实大小,如果 mediaStore 大小计算的相同，则不进行收集
                            val dir2Sizes = LinkedHashMap<String, Long>()
                            // For each volume root, records the length() of the first subdirectory
                            // listed, or -1 if there is none or the listing fails.
                            for (path in paths) {
                                val itemFile = File(path).listFiles()?.firstOrNull { it.isDirectory }
                                dir2Sizes[path] = itemFile?.length() ?: -1
                            }

                            // Maps volume name to root path for building paths on Q and later. It
                            // is null below Q, where the DATA column already holds the full path.
                            val volumeMap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                getPrimaryAndSdVolumes().associate { it.getVolumeName() to it.path }.filterKeys { it != null }
                            } else {
                                null
                            }

                            val ignoredPaths = LocalFileManagerProvider.excludedPaths

                            // 前缀匹配
                            fun isIgnored(path: String): Boolean = ignoredPaths.any { path.isSubPathOf(it) }

                            while (cursor.moveToNext()) {
                                // Cancellation is checked on every row. A cancelled sync returns
                                // without emitting anything.
                                if (!isActive) return@launch
                                try {
                                    // On Q and later the path is root + relative path + display
                                    // name. Example: "/storage/emulated/0", "DCIM/Camera/" and
                                    // "a.jpg" give "/storage/emulated/0/DCIM/Camera/a.jpg". Rows
                                    // with a null relative path or an unmapped volume are skipped.
                                    val path = when {
                                        isNewSdk -> {
                                            val volume = cursor.getString(volumeColumn)
                                            val relativePath = cursor.getString(relativePathColumn) ?: continue
                                            val filename = cursor.getString(displayNameColumn)
                                            val relativePathDir =   relativePath.removePrefix("/")
                                            val root = volumeMap?.get(volume) ?: continue
                                            "$root/${relativePathDir}${filename}"
                                        }
                                        else -> cursor.getString(dataColumn)
                                    }

                                    if (isIgnored(path)) continue

                                    // MEDIA_TYPE values 1 to 3 are image, audio and video. Rows of
                                    // other types are kept only if their extension is in extOfAll.
                                    val mediaType = cursor.getString(mediaTypeColumn)?.toInt() ?: continue
                                    val extension = path.getExtension()
                                    if (!path.hasExtension()) continue
                                    if (mediaType !in 1..3 && !extOfAll.contains(extension)) continue
                                    val size = cursor.getString(sizeColumn)?.toLong() ?: continue

                                    // Rows under none of the volume roots are skipped. A row is
                                    // also dropped when it is a directory whose size equals its
                                    // root's recorded value.
                                    val dirPath2Size =
                                        dir2Sizes.filter { path.startsWith(it.key) }.values.firstOrNull()
                                            ?: continue
                                    // 大小相同且是文件夹时跳过
                                    if (size == dirPath2Size && File(path).isDirectory) continue

                                    // Despite its name, this holds the file name, and its
                                    // extension is stripped for the next field.
                                    val strippedPath = path.getFileName()
                                    entities.add(
                                        KdMediaStoreEntity(
                                            cursor.getLong(idColumn),
                                            cursor.getLong(durationColumn),
                                            path,
                                            strippedPath,
                                            strippedPath.stripExtension(),
                                            extension,
                                            cursor.getLong(modifyColumn) * 1000,
                                            size,
                                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                                        )
                                    )
                                } catch (e: Exception) {
                                    // A failure on one row skips only that row; the loop moves on
                                    // to the next.
                                    e.stackTraceToString()
                                }
                            }
                        } finally {
                            // The cursor is closed even when a row throws or the coroutine returns
                            // early.
                            cursor.close()
                        }
                    }
                    pageOffset += batchSize
                } while (total >= batchSize)

                System.currentTimeMillis()
                entities.size
                // Each full scan emits a fresh list, replacing any patches made by the notify
                // methods.
                if (isActive) {
                    changeFlow.emit(entities)
                }

            } catch (e: SQLException) {
                // Restarts the whole scan with half the page size, for example 50,000 then 25,000.
                // Entities collected in this attempt are discarded.
                if (e.stackTraceToString().contains("Row too big to fit into CursorWindow") && batchSize > 1) {
                    batchSize /= 2
                    updateMediaStore() // 递归尝试
                } else {
                    throw e
                }
            } catch (e: IllegalStateException) {
                // Waits 2 s and restarts, at most five times in total. Any other
                // IllegalStateException is rethrown.
                if (e.stackTraceToString().contains("Couldn't read row")) {
                    if (retryCount < 5) {
                        retryCount++
                        delay(2000)
                        updateMediaStore()
                    } else {
                        throw e
                    }
                } else {
                    throw e
                }
            }
        }
    }

    private fun queryPage(offset: Int): Cursor? {
        val isNewSdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        // Q and later read VOLUME_NAME, RELATIVE_PATH and DISPLAY_NAME; older releases read the
        // DATA column instead.
        val projection = if (isNewSdk) {
            arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.VOLUME_NAME,
                MediaStore.Files.FileColumns.RELATIVE_PATH,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.DURATION,
            )
        } else {
            arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.DURATION,
            )
        }

        return try {
            // From API 26 the limit and offset go through query arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val queryArgs = Bundle().apply {
                    putInt(ContentResolver.QUERY_ARG_LIMIT, batchSize)
                    putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                }
                getAppContext().contentResolver.query(
                    MediaStore.Files.getContentUri("external"),
                    projection,
                    queryArgs,
                    null
                )
            } else {
                // Before API 26, the limit and offset are appended to the sort clause, so pages
                // are ordered by _ID.
                val limit = "$batchSize"
                val offsetPages = "$offset"
                getAppContext().contentResolver.query(
                    MediaStore.Files.getContentUri("external"),
                    projection,
                    null,
                    null,
                    "${MediaStore.Files.FileColumns._ID} LIMIT $limit OFFSET $offsetPages"
                )
            }
        } catch (e: IllegalArgumentException) {
            // A rejected query gives a null cursor, which the caller treats as an empty last page.
            null
        }
    }

    fun syncAllVolumes() {
        // Does nothing without storage permission.
        if (hasStoragePermission()) {
            // On Q and later, volumes are keyed by volume name, and volumes without a name are
            // dropped.
            val collections = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getPrimaryAndSdVolumes().associate { it.getVolumeName() to it.path }.filterKeys { it != null }
            } else {
                getPrimaryAndSdVolumes().associate { "" to it.path }
            }
            // The volume map and app context are passed to MediaStoreFullSyncer, and its
            // syncMediaStore runs synchronously on the calling thread.
            MediaStoreFullSyncer(getAppContext(), collections).syncMediaStore()
        }
    }
}
