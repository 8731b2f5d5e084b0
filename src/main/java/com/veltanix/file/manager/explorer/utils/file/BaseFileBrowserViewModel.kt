/*
 * Drives a file-browsing screen through a stack of PathEntry objects, one per opened location,
 * each holding its breadcrumb segments with one marked active, its last listing result and its
 * scroll position. buildBreadcrumbs turns a tapped item (storage volume, network protocol, saved
 * connection or folder) into a new entry. refresh then picks a FileManager from the active path,
 * lists it off the main thread and stores the result on the entry, and each change is sent through
 * _entryFlow for the screen to render. reload or reloadWithMode must run first, because they set
 * the lateinit scroll-position fetcher that navigation and position saving call. updateCover and
 * applyResultState turn page states into list covers, and an always-on event-bus observer relists
 * the folder when the hidden-files setting changes.
 */
package com.veltanix.file.manager.explorer.utils.file

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.filetype.ViewMode
import com.renrafen.lib.filemanager.base.FileManager
import com.renrafen.lib.filemanager.local.StorageVolumeEntity.StorageType
import com.renrafen.lib.filemanager.local.getStorageVolumesFlow
import com.renrafen.lib.filemanager.local.manager.KdLocalFileEntity
import com.renrafen.lib.filemanager.local.manager.LocalFileManager
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider
import com.renrafen.lib.filemanager.local.manager.SafFileManager
import com.renrafen.lib.filemanager.net.KdNetFileEntity
import com.renrafen.lib.filemanager.net.NetFileManager
import com.renrafen.lib.filemanager.net.Protocol
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.widget.NoPermissionPage
import com.veltanix.file.manager.explorer.base.recyclerview.TfListView
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.base.utils.MapHolder
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.data.source.local.GlobalVar
import com.veltanix.file.manager.explorer.utils.FileSorter
import com.veltanix.file.manager.explorer.utils.file.FileListItem.FileItem
import com.veltanix.file.manager.explorer.utils.file.FileListItem.NetConnectionItem
import com.veltanix.file.manager.explorer.utils.file.FileListItem.NetItem
import com.veltanix.file.manager.explorer.utils.file.FileListItem.StorageItem
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import com.veltanix.file.manager.explorer.utils.net.FileHttpServer
import com.veltanix.file.manager.explorer.widget.EmptyView
import com.veltanix.file.manager.explorer.widget.FolderAccessPrompt
import com.veltanix.file.manager.explorer.widget.PathSegment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseFileBrowserViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(application, savedStateHandle) {
    /**
     * When false, a NO_PERMISSION state for a SafFileManager is switched to EMPTY instead of
     * showing a permission cover; reloadWithMode sets it.
     */
    var isCompleteRefresh = true
    /**
     * Read only by refresh's root listing, where it decides whether the FTP, SFTP and SMB entries
     * follow the storage volumes; reloadWithMode sets it.
     */
    var forceRefresh = true


    /**
     * Applied last in a folder listing, after sorting and the search filter; entries for which it
     * returns false are hidden, and the default keeps everything.
     */
    var entryFilter: (BaseFileEntity) -> Boolean = { true }

    /**
     * Navigation stack; the top entry is the one refresh lists and the screen shows.
     */
    private val pathSegmentList = mutableListOf<PathEntry>()

    /** The stack of opened locations, the current one last (the screens push and pop it). */
    val pathEntries: MutableList<PathEntry>
        get() = pathSegmentList
    /**
     * Path of the top entry's active segment: null when the stack is empty or for a protocol
     * segment, which has no path, and "/" for the root segment.
     */
    val currentPath: String?
        get() = pathSegmentList.lastOrNull()?.findActiveSegment()?.path

    /**
     * Throws when the stack is empty, so call it only after an entry has been pushed.
     */
    val currentSegment: PathSegment
        get() = pathSegmentList.last().findActiveSegment()


    /**
     * pushEntry uses tryEmit, which never suspends. While the single slot is still held for a
     * collector, DROP_OLDEST replaces the older entry with the newer one instead of waiting.
     */
    val _entryFlow = MutableSharedFlow<PathEntry>(
        // 设置缓存大小为1，确保新订阅者能获取最新值
        replay = 1,
        // 不允许额外缓冲
        extraBufferCapacity = 0,
        // 缓冲区已满时丢弃最旧的值
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * The listing in flight; refresh cancels it before starting another, so an older, slower
     * listing cannot overwrite a newer one.
     */
    private var refreshJob: Job? = null
    /**
     * Sorts folder listings; replaced on every reload.
     */
    private var _fileSorter: FileSorter = FileSorter()

    /**
     * Compose state, so breadcrumb views that read pathSegments recompose when buildBreadcrumbs or
     * goBack replace the list.
     */
    private val _pathSegmentsState = mutableStateOf<List<PathSegment>>(emptyList())
    var pathSegments: List<PathSegment>
        get() = _pathSegmentsState.value
        set(value) {
            _pathSegmentsState.value = value
        }

    /**
     * Returns the list's first visible position and its offset as the first two array elements. It
     * is set by reloadWithMode and read by buildBreadcrumbs and saveCurrentPosition, and reading
     * it before it is set throws.
     */
    lateinit var currentPositionFetcher: () -> IntArray
        private set

    /**
     * Compose state read by refresh for case-insensitive name filtering and by updateCover to
     * choose between empty-folder and no-results text.
     */
    private val _searchQueryState = mutableStateOf("")
    var searchQuery: String
        get() = _searchQueryState.value
        set(value) {
            _searchQueryState.value = value
        }

    /**
     * Only written in this class, and read by clearSearch to decide whether there is anything to
     * clear.
     */
    private val _isSearchingState = mutableStateOf(false)
    private val _viewModeState = MutableStateFlow(ViewMode.LIST)
    val viewModeFlow: StateFlow<ViewMode>
        get() = _viewModeState.asStateFlow()
    /**
     * Chosen by refresh from the current path; null at the root, for paths it cannot match, or
     * when no network client owns the URL.
     */
    var fileManager: FileManager? = null
        private set

    init {
        val tag = toString()
        // Relisting keeps the scroll position, so toggling hidden files does not jump the list;
        // this runs saveCurrentPosition and so needs currentPositionFetcher set by the time the
        // event arrives.
        val observer = Observer<Boolean> { updateEntryPosition(true, false) }
        // observeForever is not tied to a lifecycle, so the observer stays registered until
        // onCleared removes it.
        LiveEventBus.get("BUS_EVENT_SHOW_HIDDEN_FILES_STATE_CHANGE", Boolean::class.javaObjectType)
            .observeForever(observer)
        val observers = MapHolder.cache
        require(observers["BUS_EVENT_SHOW_HIDDEN_FILES_STATE_CHANGE"] == null) {
            "当前已有标签名为 [BUS_EVENT_SHOW_HIDDEN_FILES_STATE_CHANGE] 的 forever observer。"
        }
        // Stored under the event name plus this instance's toString, so onCleared, which builds
        // the same key, can find and remove it.
        observers["BUS_EVENT_SHOW_HIDDEN_FILES_STATE_CHANGE|$tag"] = observer
    }

    /**
     * Flips between the two view modes; collectors of viewModeFlow receive the new value.
     */
    fun toggleViewMode() {
        _viewModeState.value = when (viewModeFlow.value) {
            ViewMode.LIST -> ViewMode.GRID
            ViewMode.GRID -> ViewMode.LIST
        }
    }

    /**
     * Pops one level and returns true; with at most one entry left it changes nothing and returns
     * false, leaving back handling to the caller. The restored entry is emitted first with its
     * cached result and the scroll position saved when it was left.
     */
    fun goBack(): Boolean {
        if (pathSegmentList.size > 1) {
            setPageState(PageState.COMPLETE)
            // 移除最后一个条目
            pathSegmentList.removeAt(pathSegmentList.lastIndex)
            // 获取移除后的最后一个条目
            val backEntry = pathSegmentList.last()
            // 更新面包屑显示
            pathSegments = backEntry.pathSegmentList
            // 发送新条目到流
            pushEntry(backEntry)
            // The cached result shows at once; this relists the restored folder and emits the
            // entry again with a fresh result.
            refresh()
            return true
        }
        return false
    }

    /**
     * Starts a screen over at the root: resets state through reloadWithMode, then builds the root
     * entry in a coroutine.
     */
    fun reload(
        positionFetcher: () -> IntArray,
        isComplete: Boolean = true,
        forceRefresh: Boolean = true,
        sorter: FileSorter = FileSorter()
    ) {
        reloadWithMode(positionFetcher, isComplete, forceRefresh, sorter)

        // 重新加载根目录
        viewModelScope.launch {
            // A null item yields only the selected root segment; the stack was just cleared, so no
            // scroll position is saved and a fresh entry is pushed and listed.
            buildBreadcrumbs(null)
        }
    }

    /**
     * Resets what reload resets without listing the root, for a screen whose own root entry the
     * caller pushes next (the Downloads screen's Download folder): goBack then leaves from there.
     */
    fun reloadWithMode(
        positionFetcher: () -> IntArray,
        isComplete: Boolean = true,
        forceRefresh: Boolean = true,
        sorter: FileSorter = FileSorter()
    ) {
        // 重置页面状态
        setPageState(PageState.COVER_LOADING)
        // 清除搜索状态
        searchQuery = ""
        // Clearing both the query and the searching flag means the next listing is unfiltered and
        // clearSearch has nothing left to undo.
        _isSearchingState.value = false
        // 清空路径栈
        pathSegmentList.clear()
        // 注册新的位置获取器
        currentPositionFetcher = positionFetcher
        // 设置新的文件排序器
        _fileSorter = sorter
        // 设置是否为完整刷新
        isCompleteRefresh = isComplete
        // 设置是否需要强制刷新
        this.forceRefresh = forceRefresh
    }
    /**
     * Builds the breadcrumb trail for the tapped item, starting with the root segment, and pushes
     * it as a new entry with its deepest segment active. The scroll position of the current top is
     * saved first so goBack can restore it. A null or unhandled item yields the root alone, while
     * a local file under no storage volume, or a network file whose manager is not a
     * NetFileManager, returns with nothing changed.
     */
    fun buildBreadcrumbs(fileListItem: FileListItem?) {
        // 进入网络连接时，若 HTTP 服务未运行则重新启动
        if (fileListItem is NetConnectionItem && !NetClientManager.getAllClients().isEmpty() &&
            (NetClientManager.config?.let { config ->
                !config.isAlive
            } ?: true)){
            // The HTTP server is restarted only when entering a network connection while at least
            // one client exists and there is no server config or it is no longer alive; a null
            // config counts as dead through the ?: true. A dead config is stopped before it is
            // replaced, and with a null config the stop is skipped.
            NetClientManager.config?.stop()

            NetClientManager.config = FileHttpServer.ServerStarter.create()
        }

        // Exhaustive over the three protocols, so a new Protocol value needs a branch here.
        fun getSegmentType(protocol: Protocol): PathSegment.SegmentType {
            return when (protocol) {
                Protocol.FTP -> PathSegment.SegmentType.FTP
                Protocol.SFTP -> PathSegment.SegmentType.SFTP
                Protocol.SMB -> PathSegment.SegmentType.SMB
            }
        }

        fun getStorageText(storageType: StorageType): String {
            return when (storageType) {
                StorageType.PRIMARY -> getStringSafe(R.string.app_Internal_Storage)
                StorageType.SD -> getStringSafe(R.string.app_SD_Card)
                StorageType.USB -> getStringSafe(R.string.app_USB)
            }
        }

        val pathSegments = mutableListOf<PathSegment>()

        // 添加根节点
        pathSegments.add(PathSegment(PathSegment.SegmentType.ROOT, "/", null))

        when (fileListItem) {
            is FileItem -> {
                if (fileListItem.file.isLocal) {
                    val file = fileListItem.file
                    // Takes the first volume whose path is a prefix of the file's path, e.g. a
                    // volume at /storage/emulated/0 and a file /storage/emulated/0/DCIM/Camera.
                    val storage = getStorageVolumesFlow().value.find { storage ->
                        file.path.startsWith(storage.path)
                    } ?: return

                    pathSegments.add(PathSegment(PathSegment.SegmentType.FILE, getStorageText(storage.storageType), storage.path))

                    val storagePath = storage.path
                    // Continuing the example, the rest trims to DCIM/Camera and adds segments
                    // /storage/emulated/0/DCIM and /storage/emulated/0/DCIM/Camera; a file at the
                    // volume root leaves an empty rest and only the volume segment.
                    file.path.removePrefix(storagePath).trim('/').run {
                        if (isNotEmpty()) {
                            val names = this.split("/")
                            var startPath = storagePath
                            names.forEach { name ->
                                startPath += "/$name"
                                pathSegments.add(PathSegment(PathSegment.SegmentType.FILE, name, startPath))
                            }
                        }
                    }

                } else {
                    val file = fileListItem.file
                    // Network trail: root, a protocol segment with no path, a host segment at the
                    // base URL, then one segment per folder below it.
                    val netFileManager = file.getManager() as? NetFileManager ?: return
                    val segmentType = getSegmentType(netFileManager.protocol)
                    pathSegments.add(PathSegment(segmentType, segmentType.displayName, null))
                    pathSegments.add(PathSegment(PathSegment.SegmentType.FILE, netFileManager.host, netFileManager.getBaseUrl()))

                    val startPath = netFileManager.getBaseUrl()
                    // Same prefix split as for local files: base URL B and file B/a/b give
                    // segments B/a and B/a/b.
                    file.path.removePrefix(startPath).trim('/').run {
                        if (isNotEmpty()) {
                            val names = this.split("/")
                            var path = startPath
                            names.forEach { name ->
                                path += "/$name"
                                pathSegments.add(PathSegment(PathSegment.SegmentType.FILE, name, path))
                            }
                        }
                    }
                }
            }
            is NetItem -> {
                // Protocol segment without a path; refresh lists the saved connections of that
                // protocol for it.
                val segmentType = getSegmentType(fileListItem.protocol)
                pathSegments.add(PathSegment(segmentType, segmentType.displayName, null))
            }
            is StorageItem -> {
                val storage = fileListItem.storageVolume
                val storageText = getStorageText(storage.storageType)

                pathSegments.add(PathSegment(PathSegment.SegmentType.FILE, storageText, storage.path))
            }
            is NetConnectionItem -> {
                // A connection opens at its base URL, as the host segment.
                val fileSystem = fileListItem.client.fileManager
                val segmentType = getSegmentType(fileSystem.protocol)
                pathSegments.add(PathSegment(segmentType, segmentType.displayName, null))
                pathSegments.add(PathSegment(PathSegment.SegmentType.FILE, fileSystem.host, fileSystem.getBaseUrl()))
            }
            else -> {
            }
        }

        // The deepest segment becomes active; findActiveSegment, refresh and currentPath all read
        // this one.
        pathSegments.last().isSelected = true
        setPageState(PageState.COVER_LOADING)
        // Records where the list currently is on the entry being left, so goBack can scroll back
        // to it.
        pathSegmentList.lastOrNull()?.run {
            val (position, offset) = currentPositionFetcher()
            firstVisiblePosition = position
            this.offset = offset
        }

        val pathEntry = PathEntry(pathSegments)
        val entry = pathSegmentList.lastOrNull()?.findActiveSegment()
        // Compares only the active segments, so opening the location already shown stacks no
        // duplicate; the top entry is relisted with its position reset to the top instead.
        if (entry != null && entry == pathEntry.findActiveSegment()) {
            updateEntryPosition(false, false)
            return
        }

        // Push, update the breadcrumb state, emit the entry with no result yet, then refresh fills
        // in the result and emits it again.
        pathSegmentList.add(pathEntry)
        this.pathSegments = pathSegments

        pushEntry(pathEntry)
        refresh()

    }


    /**
     * Maps a page state to the list's cover after clearing the loading flag. COMPLETE hides the
     * cover, COVER_LOADING shows the placeholder, and states without a branch change nothing.
     */
    fun updateCover(
        fileRv: TfListView,
        state: PageState,
        safStoragePermissionLauncher: ActivityResultLauncher<Intent>? = null
    ) {

        setLoading(false)

        when (state) {
            PageState.COMPLETE -> fileRv.hideCover()
            PageState.NO_PERMISSION -> {

                // For a partial refresh on a SafFileManager, the state is switched to EMPTY rather
                // than covering the list with a permission page.
                if (!isCompleteRefresh && fileManager is SafFileManager) {
                    setPageState(PageState.EMPTY)
                } else {
                    // Android 11 and later check all-files access; earlier versions check the
                    // read-storage permission.
                    val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Environment.isExternalStorageManager()
                    } else {
                        ContextCompat.checkSelfPermission(
                            application, Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    }

                    if (!hasPermission) {
                        fileRv.setCover { NoPermissionPage() }
                    } else {
                        // With storage permission present, a prompt is shown only for a
                        // SafFileManager on Android 11+ that is not SAF-backed, and only when a
                        // launcher was passed; every other case leaves the cover as it was.
                        val fm = fileManager
                        if (fm is SafFileManager) {
                            if (safStoragePermissionLauncher == null) {
                                return
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // Android 11+ 未获得目录访问权限时提示通过 SAF 授权
                                if (!fm.isSafBacked()) {
                                    fileRv.setCover {
                                        FolderAccessPrompt(
                                            stringResource(R.string.app_permission_dir_desc),
                                            onClickGrant = SafTreeLauncherAction(fm, safStoragePermissionLauncher)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

            }

            PageState.FAIL -> {
                if (fileManager is NetFileManager) {
                    // Network locations show the connection-failed cover; local ones show the
                    // empty view.
                    fileRv.setCover(connectFailedLambda)
                } else {
                    // The text says no results while a search query is set, otherwise empty
                    // folder.
                    val textResId = if (searchQuery.isEmpty()) R.string.app_Empty_File
                    else R.string.app_No_results
                    fileRv.setCover {
                        EmptyView(
                            iconRes = R.drawable.app_svg_icon_empty_file,
                            contentText = stringResource(textResId)
                        )
                    }
                }
            }

            PageState.EMPTY -> {
                // Reads the top entry's active segment, so the stack must not be empty here.
                // Protocol segments, whose list is the saved connections, get their own empty
                // cover.
                when (currentSegment.type) {
                    PathSegment.SegmentType.FTP,
                    PathSegment.SegmentType.SFTP,
                    PathSegment.SegmentType.SMB -> {
                        fileRv.setCover(emptyStateLambda)
                    }

                    else -> {
                        val textResId = if (searchQuery.isEmpty()) R.string.app_Empty_File
                        else R.string.app_No_results
                        fileRv.setCover {
                            EmptyView(
                                iconRes = R.drawable.app_svg_icon_empty_file,
                                contentText = stringResource(textResId)
                            )
                        }
                    }
                }
            }

            PageState.COVER_LOADING -> {
                fileRv.setCover(placeholderLambda)
            }

            else -> {
            }
        }
    }


    /**
     * Relists the top entry. With isPreservePosition the current scroll position is saved onto it
     * first, otherwise it is reset to position 0 and offset 0; isPlaceholder only turns on the
     * loading flag before relisting.
     */
    fun updateEntryPosition(isPreservePosition: Boolean, isPlaceholder: Boolean) {
        if (isPlaceholder) {
            setLoading(true)
        }

        if (isPreservePosition) {
            saveCurrentPosition()
        } else {
            pathSegmentList.lastOrNull()?.run {
                this.firstVisiblePosition = 0
                this.offset = 0
            }
        }

        refresh()
    }

    /** The search bar's text: while it is set the folder is listed filtered, and clearSearch lists it whole again. */
    fun search(query: String) {
        // Only stores the query; the filter applies on the next refresh, so the caller has to
        // trigger one.
        _isSearchingState.value = true
        searchQuery = query
    }

    fun clearSearch() {
        // Skips relisting when there is no search to undo; otherwise relists unfiltered from the
        // top of the list.
        if (_isSearchingState.value || searchQuery.isNotEmpty()) {
            _isSearchingState.value = false
            searchQuery = ""
            updateEntryPosition(false, false)
        }
    }

    /**
     * Copies the fetcher's first two values into the top entry; with an empty stack nothing is
     * stored, but the fetcher is still called.
     */
    fun saveCurrentPosition() {
        val (position, offset) = currentPositionFetcher()
        pathSegmentList.lastOrNull()?.run {
            firstVisiblePosition = position
            this.offset = offset
        }
    }

    /**
     * A null result means the entry has not been listed yet and leaves the page state unchanged;
     * success sets EMPTY or COMPLETE by list size, and failure sets FAIL.
     */
    fun applyResultState(entry: PathEntry) {
        entry.result?.let { result ->
            if (result.isSuccess) {
                if (result.getOrThrow().isEmpty()) {
                    setPageState(PageState.EMPTY)
                } else {
                    setPageState(PageState.COMPLETE)
                }
            }
            result.exceptionOrNull()?.let { setPageState(PageState.FAIL) }
        }
    }

    /**
     * Lists the top entry: picks a manager from the current path, checks access, then lists
     * asynchronously and emits the entry with its result. An empty stack returns at once.
     */
    fun refresh() {
        val pathEntry = pathSegmentList.lastOrNull() ?: return
        refreshJob?.cancel()

        val path = currentPath
        // Manager by path: no path or "/" gives none; a path starting with a protocol's value uses
        // the fileManager of the client findClientByUrl returns; any other path starting with "/"
        // goes to the local provider; anything else gives none.
        fileManager = if (path == null || path == "/") {
            null
        } else when {
            path.startsWith(Protocol.FTP.value) || path.startsWith(Protocol.SFTP.value) || path.startsWith(Protocol.SMB.value) -> {
                NetClientManager.findClientByUrl(path)?.fileManager // 网络文件管理器
            }

            path.startsWith("/") -> {
                LocalFileManagerProvider.getManagerForPath(application, path) // 本地文件管理器
            }

            else -> null
        }

        // Listing goes ahead only for a network manager, no manager, or a LocalFileManager whose
        // isSafBacked() is true; otherwise the page is marked NO_PERMISSION and the entry keeps
        // its previous result.
        val isPermission = fileManager.let { it is NetFileManager || it == null || it is LocalFileManager && it.isSafBacked() }
        if (!isPermission) {
            setPageState(PageState.NO_PERMISSION)
            return
        }

        refreshJob = viewModelScope.launch {
            // The when has no else, so every segment type needs a branch here; only the FILE
            // branch reads storage, on the IO dispatcher.
            val result: Result<List<FileListItem>> = when(pathEntry.findActiveSegment().type) {
                PathSegment.SegmentType.ROOT -> {
                    // 添加存储设备项
                    val items = getStorageVolumesFlow().value.map { storage ->
                        StorageItem(storage)
                    }.toMutableList<FileListItem>()

                    // E.g. two volumes with forceRefresh on give five items: the two volumes, then
                    // FTP, SFTP and SMB.
                    if (forceRefresh) {
                        items.add(NetItem(Protocol.FTP))
                        items.add(NetItem(Protocol.SFTP))
                        items.add(NetItem(Protocol.SMB))
                    }

                    Result.success(items)
                }

                PathSegment.SegmentType.FTP -> {
                    val items = NetClientManager.ftpClients.map { NetConnectionItem(it) }
                    Result.success(items)
                }

                PathSegment.SegmentType.SFTP -> {
                    val items = NetClientManager.sftpClients.map { NetConnectionItem(it) }
                    Result.success(items)
                }

                PathSegment.SegmentType.SMB -> {
                    val items = NetClientManager.smbClients.map { NetConnectionItem(it) }
                    Result.success(items)
                }

                PathSegment.SegmentType.FILE -> {
                    withContext(Dispatchers.IO) {
                        // 使用当前设置的文件系统 操作文件
                        val fileSystem = fileManager ?: return@withContext Result.success(emptyList())
                        // FILE segments are built with a path in buildBreadcrumbs.
                        val dirPath = pathEntry.findActiveSegment().path!!
                        // 列出目录内容
                        val fileEntityListResult = fileSystem.listFiles(
                            dirPath, fileManager is LocalFileManager, GlobalVar.showHiddenFiles
                        )

                        // A failed listing is passed on as a failure, which applyResultState turns
                        // into FAIL.
                        val result = fileEntityListResult.getOrNull() ?: return@withContext Result.failure(fileEntityListResult.exceptionOrNull()!!)

                        // 过滤掉系统特定的文件，通常 .. . 文件不需要显示
                        val fileEntities = result.filter {
                            it.name != "." && it.name != ".."
                        }.map {
                            when (it) {
                                is KdLocalFileEntity -> BaseFileEntity(it)
                                is KdNetFileEntity -> BaseFileEntity(it)
                                else -> {
                                    throw IllegalArgumentException(it.toString())
                                }
                            }
                        }.toMutableList()

                        // 对文件进行排序
                        _fileSorter.sortFiles(fileEntities)

                        // 如果有搜索查询，过滤结果
                        if (searchQuery.isNotEmpty()) {
                            // Case-insensitive substring match on the display name; it runs after
                            // sorting, so matches keep the sorted order.
                            fileEntities.removeAll { !it.displayName.contains(searchQuery, ignoreCase = true) }
                        }

                        // 转换为FileItem
                        val items = fileEntities.filter { entryFilter(it) }.map { fileEntity ->
                            FileItem(fileEntity)
                        }

                        Result.success(items)
                    }
                }
            }

            // Writes the result onto the same entry object held in the stack, so goBack can show
            // it again later without waiting.
            pathEntry.result = result
            pushEntry(pathEntry)
        }
    }

    /**
     * Removes the forever observer registered in init, using the same key; if nothing is stored
     * under that key the cast fails and a Throwable is thrown instead.
     */
    override fun onCleared() {
        super.onCleared()
        val tag = toString()
        val observers = MapHolder.cache
        val observer = try {
            @Suppress("UNCHECKED_CAST")
            observers["BUS_EVENT_SHOW_HIDDEN_FILES_STATE_CHANGE|$tag"] as Observer<Boolean>
        } catch (e: Exception) {
            throw Throwable("移除的 tag 为 [] 的 Bus 不存在，无法移除，请检查是否调用了对应的 addBus 方法。")
        }
        LiveEventBus.get("BUS_EVENT_SHOW_HIDDEN_FILES_STATE_CHANGE", Boolean::class.javaObjectType)
            .removeObserver(observer)
        observers.remove("BUS_EVENT_SHOW_HIDDEN_FILES_STATE_CHANGE|$tag")
    }

    /**
     * One stack level: its breadcrumb trail, the last listing result (null until listed) and the
     * scroll position to restore. result and the positions are mutable, and equals and hashCode
     * cover all four properties, so an entry's equality changes as it is listed or scrolled.
     */
    data class PathEntry(
        val pathSegmentList: List<PathSegment>,
        var result: Result<List<FileListItem>>? = null,
        var firstVisiblePosition: Int = 0,
        var offset: Int = 0
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PathEntry) return false

            if (pathSegmentList != other.pathSegmentList) return false
            if (result != other.result) return false
            if (firstVisiblePosition != other.firstVisiblePosition) return false
            if (offset != other.offset) return false

            return true
        }

        override fun hashCode(): Int {
            var result1 = pathSegmentList.hashCode()
            // 31-based combination of all four properties; a null result contributes 0.
            result1 = 31 * result1 + (result?.hashCode() ?: 0)
            result1 = 31 * result1 + firstVisiblePosition
            result1 = 31 * result1 + offset
            return result1
        }

        override fun toString(): String {
            return "PathEntry(" +
                    "pathSegmentList=$pathSegmentList, " +
                    "result=$result, " +
                    "firstVisiblePosition=$firstVisiblePosition, " +
                    "offset=$offset" +
                    ")"
        }


        /**
         * Returns the first selected segment and throws if none is selected; buildBreadcrumbs
         * selects the last segment of every entry it creates.
         */
        fun findActiveSegment(): PathSegment {
            return pathSegmentList.find { it.isSelected }!!
        }
    }

    /**
     * With DROP_OLDEST tryEmit always succeeds; a newer entry replaces one not yet collected.
     */
    fun pushEntry(entry: PathEntry) {
        _entryFlow.tryEmit(entry)
    }
}
