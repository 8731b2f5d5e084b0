/*
 * Carries out file operations chosen in the UI (delete, rename, new folder, paste, share, open,
 * extract) and publishes the action lists for toolbars and the bottom bar as Compose state. Each
 * operation first turns a path string into a local or network FileManager through getFileManager,
 * then hands the work to that manager, to PasteController or to viewer and share helpers, running
 * it inside launchSafe or on Dispatchers.IO. bindCallbacks must run before any method that reads
 * currDirPathFetcher or modifyComplete. modifyComplete(true) reports that the listing changed;
 * modifyComplete(false) reports that an action was handled without changing it.
 */
package com.veltanix.file.manager.explorer.utils.file

import android.app.Application
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import bundle.showToast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import app.filetype.FileAction
import app.filetype.ToolbarAction
import com.renrafen.lib.filemanager.base.FileManager
import com.renrafen.lib.filemanager.base.PasteManager
import com.renrafen.lib.filemanager.base.joinPath
import com.renrafen.lib.filemanager.base.getFileName
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider
import com.renrafen.lib.filemanager.net.NetFileManager
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.buildPath
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.getFileExtension
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.base.utils.navigateWithDefaultOptions
import com.veltanix.file.manager.explorer.base.utils.openWithChooser
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator
import com.veltanix.file.manager.explorer.ui.viewer.audio.AudioPlayerActivity
import com.veltanix.file.manager.explorer.ui.viewer.image.ImageViewerActivity
import com.veltanix.file.manager.explorer.ui.viewer.text.TextEditorActivity
import com.veltanix.file.manager.explorer.ui.viewer.video.VideoPlayerActivity
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import com.veltanix.file.manager.explorer.utils.file.net.NetManagerDownloader
import com.veltanix.file.manager.explorer.utils.shareFile
import com.veltanix.file.manager.explorer.widget.PathSegment
import com.veltanix.file.manager.explorer.widget.dialog.showConfirmDialog
import com.veltanix.file.manager.explorer.widget.dialog.showListDialog
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import common.AppUtils
import extensions.launchSafe
import bundle.showErrorToast
import com.veltanix.file.manager.explorer.base.utils.setData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ViewModel that performs file modifications (create, rename, delete, paste,
 * share, extract) and holds the toolbar action state as Compose-observable state.
 */
class FileModifierViewModel(application: Application) : AndroidViewModel(application) {

    // ── Observable state ──────────────────────────────────────────────────────

    val fileActions: MutableState<List<FileAction>> = mutableStateOf(listOf())

    val menuActions: MutableState<List<ToolbarAction>> = mutableStateOf(listOf())

    val moreActions: MutableState<List<ToolbarAction>> = mutableStateOf(listOf())

    val primaryItems: MutableState<List<Any>> = mutableStateOf(emptyList())

    val cachedUrisToDelete: MutableState<List<ToolbarAction>> = mutableStateOf(emptyList())

    val secondaryItems: MutableState<List<Any>> = mutableStateOf(emptyList())

    /** Bottom-bar actions shown but disabled for the current selection. */
    val barItems: MutableState<List<FileAction>> = mutableStateOf(emptyList())

    /** Actions of the bottom bar's "More" menu. */
    val selectionActions: MutableState<List<FileAction>> = mutableStateOf(emptyList())

    /** "More" menu actions shown but disabled for the current selection. */
    val dialogItems: MutableState<List<FileAction>> = mutableStateOf(emptyList())

    /**
     * Chooses a manager from the path's prefix, checked in order, so "content" URIs return null
     * before any other test. Every prefix test ignores case except "http". For "http" paths, the
     * value of the query parameter with an empty name is used as the id of a network client. An
     * unknown prefix, a null path or an unmatched client gives null, and callers then do nothing.
     */
    fun getFileManager(path: String?): FileManager? {
        if (path == null) return null
        val ctx = getApplication<Application>()
        return when {
            // Content URIs have no file manager.
            path.startsWith("content", ignoreCase = true) -> null
            path.startsWith("/", ignoreCase = true) ||
                    path.startsWith("file", ignoreCase = true) -> {
                val filePath = Uri.parse(path).path ?: return null
                LocalFileManagerProvider.getManagerForPath(ctx, filePath)
            }
            // URLs of the three network protocols are matched to an already registered client by
            // the whole URL, so a server with no live client has no manager.
            path.startsWith(Protocol.FTP.value, ignoreCase = true) ||
                    path.startsWith(Protocol.SFTP.value, ignoreCase = true) ||
                    path.startsWith(Protocol.SMB.value, ignoreCase = true) ->
                NetClientManager.findClientByUrl(path)?.fileManager
            path.startsWith("http") ->
                Uri.parse(path)
                    .getQueryParameter("")
                    ?.let { NetClientManager.findClientById(it)?.fileManager }
            else -> null
        }
    }

    /**
     * Sets the callbacks used to fetch the current directory path and to report
     * a finished modification.
     */
    fun bindCallbacks(
        currDirPathFetcher: () -> String?,
        modifyComplete: (Boolean) -> Unit,
    ) {
        // Both callbacks are lateinit, so calling createNewDir, rename, pasteHere or any method
        // that reports completion before this runs throws UninitializedPropertyAccessException.
        this.currDirPathFetcher = currDirPathFetcher
        this.modifyComplete = modifyComplete
    }

    lateinit var currDirPathFetcher: () -> String?
    lateinit var modifyComplete: (Boolean) -> Unit

    /**
     * The manager for the first path is used for every path, so all paths are expected to sit on
     * the same storage. An empty list returns at once, because firstOrNull yields null.
     */
    private fun deleteFiles(paths: List<String>) {
        val manager = getFileManager(paths.firstOrNull()) ?: return
        // The manager, the paths and this ViewModel are handed to DeleteFileCoroutine inside the
        // launched scope.
        launchSafe {
            DeleteFileCoroutine(manager, paths, this@FileModifierViewModel).apply { this@launchSafe.run() }
        }
    }

    fun confirmDelete(pathList: List<String>, fm: FragmentManager) {
        launchSafe {
            // The flag defaults to true, so the confirmation dialog appears until the user picks
            // "don't remind".
            val remind: Boolean = getDataStore2().getData("SP_KEY_DELETE_REMIND", true)
            if (remind) {
                // The message is the plural one when more than one path is selected.
                fm.showConfirmDialog(
                    getStringSafe(
                        if (pathList.size > 1)
                            R.string.app_delete_files_remind
                        else
                            R.string.app_delete_file_remind
                    )
                ) { noMoreRemind ->
                    // The "don't remind" choice is kept: later deletes skip the dialog.
                    if (noMoreRemind) launchSafe { getDataStore2().setData("SP_KEY_DELETE_REMIND", false) }
                    // Deletion starts right after the write of the flag is launched and does not
                    // wait for that write to finish.
                    deleteFiles(pathList)
                }
            } else {
                deleteFiles(pathList)
            }
        }
    }

    /**
     * Shows a chooser that lets the user force a viewer whatever the file's extension. A null
     * context returns before any dialog is shown.
     */
    fun openAs(
        context: Context?,
        fragmentManager: FragmentManager,
        item: BaseFileEntity
    ) {
        if (context == null) return
        showListDialog(
            fragmentManager,
            getStringSafe(R.string.app_Open_as),
            listOf(
                getStringSafe(R.string.app_Images),
                getStringSafe(R.string.app_Videos),
                getStringSafe(R.string.app_Audio),
                getStringSafe(R.string.app_Text),
            )
        ) { itemIndex: Int ->
            when (itemIndex) {
                // Indexes follow the order of the list above: 0 image, 1 video, 2 audio, 3 text.
                // Each media viewer gets a list holding only this file, and any other index does
                // nothing.
                0 -> ImageViewerActivity.Launcher.start(
                    context,
                    item.resolvedPath,
                    listOf(item.resolvedPath)
                )

                1 -> VideoPlayerActivity.Launcher.start(
                    context,
                    item.resolvedPath,
                    listOf(item.resolvedPath)
                )

                2 -> AudioPlayerActivity.Launcher.start(
                    context,
                    item.resolvedPath,
                    listOf(item.resolvedPath)
                )

                3 -> TextEditorActivity.Launcher.launch(
                    context,
                    item.resolvedPath
                )
            }
        }
    }

    /**
     * Only records the URLs and the conflict flag for a later pasteHere; no file is copied here.
     * The manager of the first URL is used for the whole batch, and an empty list returns without
     * reporting.
     */
    fun pasteItems(urlArray: List<String>, resetFirIfConflict: Boolean) {
        val manager = getFileManager(urlArray.firstOrNull())
            ?: return
        PasteController.prepare(urlArray, manager, resetFirIfConflict)
        modifyComplete.invoke(false)
    }

    /**
     * Returns true whenever createDirectory succeeds with a result, even when that result is
     * false. It returns false when the directory path or its manager is missing or when the call
     * fails.
     */
    suspend fun createNewDir(dirName: String): Boolean =
        withContext(Dispatchers.IO) {
            val currPath = currDirPathFetcher.invoke() ?: return@withContext false
            val manager = getFileManager(currPath) ?: return@withContext false
            // The new directory is placed directly inside the directory given by
            // currDirPathFetcher.
            val targetDirPath = currPath.joinPath(dirName)
            manager.createDirectory(targetDirPath)
                .onSuccess { created ->
                    if (created) {
                        showToast(R.string.app_toast_folder_create_success, false)
                        modifyComplete.invoke(true)
                    } else {
                        showToast(R.string.app_toast_operate_error, false)
                    }
                    // This returns from withContext, so the trailing false is reached only on
                    // failure.
                    return@withContext true
                }
                .onFailure {
                    showToast(R.string.app_toast_operate_error, false)
                }
            false
        }

    /**
     * Works only when exactly one item is selected; an empty list or several items return without
     * reporting.
     */
    fun openSingleItem(selectedItems: List<BaseFileEntity>) {
        if (selectedItems.size != 1)
            return
        val item = selectedItems.last()
        // The manager comes from the item itself rather than from getFileManager.
        val manager = item.getManager() ?: return
        if (manager is NetFileManager) {
            val typeOrdinal = item.type
            // Types with ordinal 3 or 5 are opened through a generated file URL.
            if (typeOrdinal != 3 && typeOrdinal != 5) {
                launchSafe {
                    openWithItem(item, manager)
                }
            } else {
                // The file is handed to the system chooser as a URL built from its metadata, with
                // an empty string used when remoteDir is null.
                AppUtils.appCtx.openWithChooser(
                    Uri.parse(
                        NetClientManager.buildFileUrl(
                            item.path,
                            item.type.toString(),
                            item.displayName,
                            item.dateModified,
                            item.size,
                            item.remoteDir ?: ""
                        )
                    )
                )
            }
        } else {
            launchSafe {
                openWithItemFallback(item)
            }
        }
        // Called at once, before the launched open finishes.
        modifyComplete.invoke(false)
    }

    /**
     * currDirPathFetcher is read twice, once to find the manager and once for the target path; a
     * null from either read returns.
     */
    fun pasteHere() {
        val manager = getFileManager(currDirPathFetcher.invoke()) ?: return
        val path = currDirPathFetcher.invoke() ?: return
        launchSafe {
            // The listing is refreshed only when PasteManager reports items as pasted; a failed
            // paste reports nothing.
            PasteController.pasteFiles(path, manager).onSuccess { state ->
                if (PasteManager.hasPastedItems(state)) {
                    modifyComplete.invoke(true)
                }
            }
        }
    }

    /**
     * Returns the manager's own rename result, and false when no manager is found or the call
     * fails.
     */
    suspend fun rename(
        path: String,
        newName: String
    ): Boolean = withContext(Dispatchers.IO) {
        val manager = getFileManager(path) ?: return@withContext false
        // The new path keeps the parent and swaps the last segment: "/sdcard/a.txt" with "b.txt"
        // joins "/sdcard" and "b.txt". A path with no "/" keeps the whole path as its parent.
        val newPath = path.substringBeforeLast("/").joinPath(newName)
        manager.rename(path, newPath)
            .onSuccess { renamed ->
                if (renamed) {
                    showToast(R.string.app_Rename_successful, false)
                    modifyComplete.invoke(true)
                } else {
                    showToast(R.string.app_toast_operate_error, false)
                }
                return@withContext renamed
            }
            .onFailure {
                showToast(R.string.app_toast_operate_error, false)
            }
        false
    }

    fun shareItems(itemList: List<BaseFileEntity>) {
        // More than 100 items are refused with an error toast before any manager lookup.
        if (itemList.size > 100) {
            R.string.app_share_count_limit.showErrorToast(false)
            return
        }
        // The manager of the first item decides how the whole list is shared; an empty list
        // returns here.
        val firPathManager = getFileManager(itemList.firstOrNull()?.path)
            ?: return
        // Network items can be shared only one at a time; a larger network selection returns
        // without any toast or report.
        if (itemList.size != 1 && firPathManager is NetFileManager)
            return
        launchSafe {
            if (firPathManager !is NetFileManager) {
                AppUtils.appCtx.shareFile(
                    itemList.map { it.path },
                    onlyRead = true
                )
                return@launchSafe
            }
            // The remote file is first downloaded to the cache, and the local copy is shared. A
            // null download result shares nothing.
            NetManagerDownloader.downloadToCache(
                itemList[0].path,
                firPathManager
            )?.let {
                AppUtils.appCtx.shareFile(listOf(it), onlyRead = true)
            }
        }
        // Called at once, while the share in the launched coroutine may still be running.
        modifyComplete.invoke(false)
    }

    fun updateActions(
        currentTab: PathSegment,
        selectedCount: Int,
        selectedItems: List<*>
    ) {
        // The lists are chosen by the ordinal of the tab type; ordinals other than 1 to 4 leave
        // every list as it was.
        when (currentTab.type.ordinal) {
            // FTP, SFTP and SMB roots list the saved connections: delete, rename alias or edit.
            1, 2, 3 -> {
                fileActions.value = listOf(FileAction.Delete, FileAction.Rename, FileAction.Edit)
                // Rename and Edit are shown disabled when more than one connection is selected,
                // since each applies to a single entry.
                barItems.value = if (selectedCount > 1) listOf(FileAction.Rename, FileAction.Edit) else emptyList()
                selectionActions.value = emptyList()
                dialogItems.value = emptyList()
            }

            // For file listings the full set of actions is published before the selection is
            // checked.
            4 -> {
                fileActions.value = listOf(FileAction.Copy, FileAction.Cut, FileAction.Delete, FileAction.Rename, FileAction.More)
                selectionActions.value = listOf(
                    FileAction.Share, FileAction.Compress, FileAction.Extract,
                    FileAction.OpenWith, FileAction.OpenAs, FileAction.Info
                )
                if (selectedItems.isEmpty())
                    // With no selection the method returns early, so barItems and dialogItems keep
                    // the values from the last call.
                    return
                launchSafe {
                    // The disabled entries are worked out from the selected entities; two fresh
                    // empty sets are passed along with them.
                    updateBottomMenu(
                        this@FileModifierViewModel,
                        mutableSetOf(),
                        mutableSetOf(),
                        selectedItems.filterIsInstance<BaseFileEntity>()
                    )
                }
            }
        }
    }

    /**
     * Works out a free name to extract into and then offers the choices to extract into that new
     * folder, into destDirPath itself, or into a folder the user picks.
     */
    fun extractTo(
        fm: FragmentManager,
        title: String,
        destDirPath: String,
        navController: NavController?,
        fileInfo: BaseFileEntity
    ) {
        // Unsupported archives and an empty destination return without a dialog.
        if (!fileInfo.isSupported || destDirPath.isEmpty())
            return
        // The check uses java.io.File, so the free-name search looks only at local storage.
        val file = File(destDirPath, fileInfo.nameWithoutExt)
        val dirPath = File(destDirPath)
        val finalPathExisting: String
        if (file.exists()) {
            val ext =
                if (file.isDirectory)
                    ""
                else
                    file.name.getFileExtension()
            // suffix is the name without its extension; for a folder the extension is empty, so
            // the whole name is kept.
            val suffix = file.name.removeSuffix(ext)
            // listFiles returns null when the destination cannot be listed, and orEmpty turns that
            // into no siblings.
            val d1 = dirPath.listFiles().orEmpty()
            val ld1 = mutableListOf<File>()
            d1.forEach {
                // Siblings named like "a-copyX" pass this check but are dropped by the digits-only
                // filter below.
                if (it.name.startsWith("$suffix-copy") && it.name.endsWith(ext))
                    ld1.add(it)
            }
            val d2 = ld1.map { it.name.removePrefix("$suffix-copy").removeSuffix(ext) }
            val d3 = mutableListOf<String>()
            // TextUtils.isDigitsOnly is true for an empty string, so a plain "a-copy" passes as
            // well.
            d2.forEach { if (TextUtils.isDigitsOnly(it)) d3.add(it) }
            val d4 = mutableListOf<Int>()
            // An unnumbered "-copy" entry counts as copy number 0.
            d3.forEach { d4.add(it.toIntOrNull() ?: 0) }
            // Example: "a" exists with siblings "a-copy" and "a-copy2"; the numbers found are 0
            // and 2, so the name chosen is "a-copy3". With no "-copy" sibling the name is
            // "a-copy".
            if (d4.isEmpty())
                finalPathExisting = "$dirPath${File.separator}$suffix-copy$ext"
            else {
                val max = d4.maxOrNull()!!
                finalPathExisting = "$dirPath${File.separator}$suffix-copy${max + 1}$ext"
            }
        } else {
            // When nothing clashes, the name is the archive's name without its extension, inside
            // destDirPath.
            finalPathExisting = File(dirPath, file.name).absolutePath
        }
        val finalPath = finalPathExisting.getFileName()
        showListDialog(
            fm,
            getStringSafe(R.string.app_Extract_to),
            listOf(
                title + File.separator + File(finalPath).name,
                title,
                getStringSafe(R.string.app_Choose_a_folder),
            )
        ) { result: Int ->
            when (result) {
                // Option 0 extracts into a new subfolder that takes the free name worked out
                // above.
                0 -> {
                    launchSafe {
                        extractMenu(
                            destDirPath = destDirPath,
                            dirName = File(finalPath).name,
                            viewModel = this@FileModifierViewModel,
                            fm = fm,
                            fileInfo = fileInfo
                        )
                    }
                }

                // Option 1 extracts straight into destDirPath with no new subfolder.
                1 -> {
                    launchSafe {
                        extractMenu(
                            destDirPath = destDirPath,
                            modifierViewModel = this@FileModifierViewModel,
                            fm = fm,
                            fileInfo = fileInfo
                        )
                    }
                }

                2 -> {
                    // Before opening the picker, the listing is reported as changed. The picker
                    // screen is given the archive's path, URI-encoded, as its argument; a
                    // NavController that is not a NavHostController navigates nowhere.
                    modifyComplete.invoke(true)
                    AppNavigator(navController)
                    (navController as? NavHostController)?.navigateWithDefaultOptions(
                        buildPath("ChooseFileScreen", Uri.encode(fileInfo.path))
                    )
                }
            }
        }
    }
}
