package com.veltanix.file.manager.explorer.ui.home.library.category.base

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.filetype.FileCategory
import app.filetype.ViewMode
import com.renrafen.lib.filemanager.base.isHiddenPath
import com.renrafen.lib.filemanager.local.manager.LocalNormalFileManager
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.utils.FileSorter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

abstract class CategoryListViewModel(appContext: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(
    appContext, savedStateHandle
) {
    /**
     * With no "categoryType" argument this falls back to Image; valueOf throws on a name
     * FileCategory does not define.
     */
    val categoryTypeLazy: Lazy<FileCategory> = lazy { FileCategory.valueOf(savedStateHandle["categoryType"] ?: "Image") }
    /**
     * The path arrives URI-encoded. A missing path becomes "", which loadCheckedChildItems treats
     * as the category root.
     */
    val currentPathLazy: Lazy<String> = lazy { Uri.decode(savedStateHandle["path"] ?: "") }

    val mediaRepository: MediaRepository = MediaRepository
    val fileManager: LocalNormalFileManager = LocalNormalFileManager

    val categoryType: FileCategory
        get() = categoryTypeLazy.value
    val currentPath: String
        get() = currentPathLazy.value

    val listConfig = FileSorter(4, false, false)

    /**
     * Later collectors get the last event replayed. When a slow collector fills the buffer, the
     * oldest value is dropped, so emitting never suspends.
     */
    val eventFlow = MutableSharedFlow<Any>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val searchKeyword = mutableStateOf("")
    val selectionMode = mutableStateOf(false)

    val viewType = MutableStateFlow(ViewMode.GRID)
    val viewTypeFlow: StateFlow<ViewMode>
        get() = viewType.asStateFlow()

    abstract suspend fun toCategoryItems(mediaItems: List<KdMediaStoreEntity>): List<CategoryItem>

    fun toggleViewType() {
        viewType.value = when (viewTypeFlow.value) {
            ViewMode.GRID -> ViewMode.LIST
            ViewMode.LIST -> ViewMode.GRID
        }
    }

    fun setViewType(listViewType: ViewMode) {
        // There are only two modes, so one toggle always reaches any target that differs from the
        // current mode.
        when (viewTypeFlow.value) {
            listViewType -> return
            else -> toggleViewType()
        }
    }

    /**
     * Turns every MediaStore change into this category's items, while the view model lives.
     */
    fun subscribeData() {
        viewModelScope.launch { SubscribeDataCoroutine(this@CategoryListViewModel).run() }
    }

    fun reloadMedia(loading: Boolean) {
        setLoading(loading)
        mediaRepository.scheduleRefresh()
    }

    /**
     * At the image, video or audio root (empty path), each checked item is listed as a folder.
     * It is replaced by its direct children that are not hidden and whose MIME type starts with the category prefix,
     * ignoring case. A folder whose listing fails adds nothing. Inside a folder, and in the archive
     * and document lists, the checked items are returned as they are.
     */
    suspend fun loadCheckedChildItems(checkedItems: ArrayList<CategoryItem>): List<BaseFileEntity> {
        // Only the image, video and audio roots list folders; the archive and document lists hold
        // the files themselves.
        if (currentPath.isEmpty() && categoryType in setOf(FileCategory.Image, FileCategory.Video, FileCategory.Audio)) {
            val fileTypePrefix = when (categoryType) {
                FileCategory.Image -> "image/"
                FileCategory.Video -> "video/"
                FileCategory.Audio -> "audio/"
                else -> throw IllegalArgumentException("非法类型：${categoryType}")
            }
            // Listing the folders touches the disk, so it runs on the IO dispatcher.
            return withContext(Dispatchers.IO) {
                checkedItems.flatMap { file2 ->
                    fileManager.listFiles(
                        file2.path, includeSize = false, includeHidden = false
                    ).map { it.filterNot { file -> file.path.isHiddenPath() }.filter { file -> file.mimeType?.startsWith(fileTypePrefix, true) == true } }
                        .getOrNull().orEmpty().map { BaseFileEntity(it) }
                }
            }
        }
        return checkedItems
    }

    // 只做全等判断，并没有把所有的字段都进行判断
    class CategoryItem(
        path: String = "",
        displayName: String = "",
        nameWithoutExt: String = "",
        ext: String = "",
        isDir: Boolean = false,
        dateModified: Long = 0L,
        size: Long = 0L,
        childCount: Int = 0,
        val cover: String = "",
        val timestamp: Long = 0L,
    ) : BaseFileEntity(
        isLocal = true,
        path = path,
        isDir = isDir,
        displayName = displayName,
        nameWithoutExt = nameWithoutExt,
        ext = ext,
        dateModified = dateModified,
        size = size,
        childCount = childCount,
        remoteDir = null,
    ) {
        /**
         * Name, extension and modified date are not compared, so a change in only those fields is
         * not seen as a content change.
         */
        fun isContentSame(oldItem: CategoryItem): Boolean {
            return size == oldItem.size && childCount == oldItem.childCount && cover == oldItem.cover && timestamp == oldItem.timestamp
        }
    }
}
