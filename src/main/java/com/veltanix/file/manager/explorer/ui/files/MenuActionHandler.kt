/*
 * Handles a FileAction chosen for the current selection of a file list fragment. Each call first
 * records a statistics event naming the page and the action. It then splits the selected items
 * into local file paths and network clients and dispatches on the action. Local file work goes to
 * the operate view model, dialogs use the fragment's child fragment manager and lifecycle scope,
 * and editing a network connection navigates to a connection screen. Several branches read the
 * first selected item without a bounds check, so the selection must be non-empty for them, and
 * that item's type picks the branch.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.lifecycleScope
import com.renrafen.lib.filemanager.net.Protocol
import androidx.lifecycle.viewModelScope
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.base.utils.buildQuery
import com.veltanix.file.manager.explorer.base.utils.navigateWithDefaultOptions
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator
import com.veltanix.file.manager.explorer.utils.actionName
import com.veltanix.file.manager.explorer.utils.file.DeleteNetConnectionCoroutine
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.widget.dialog.InputDialogState
import com.veltanix.file.manager.explorer.widget.dialog.showFileInfo
import com.veltanix.file.manager.explorer.widget.dialog.showRenameDialog
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import app.filetype.FileAction
import app.filetype.FileCategory
import kotlinx.coroutines.launch

class MenuActionHandler(
        private val fragment: FileListFragment,
) : Function1<FileAction, Unit> {
    override fun invoke(fileAction: FileAction) {
        // Because of the !!, every action that reaches this handler needs a non-null actionName,
        // or the call throws before any work is done.
        sendStatistics("file_operate_bar_click", "page" to fragment.rootPath, "function" to fileAction.actionName!!)
        val selectedItems = fragment.listStateModel.selectedItems
        // Mixed selections are split by item type, so file paths and network clients are collected
        // separately, and each branch uses only the kind it handles.
        val selectedFiles =
                selectedItems.filterIsInstance<FileListItem.FileItem>().map { it.file.path }
        val selectedNetConnection =
                selectedItems.filterIsInstance<FileListItem.NetConnectionItem>().map { it.client }
        // Actions without a branch fall to the empty else and do nothing beyond the statistics
        // event.
        when (fileAction) {
            FileAction.Copy -> {
                // The second argument is false for Copy and true for Cut; otherwise the two
                // branches are identical, and both refresh paste button state for the Files
                // category at the current path.
                fragment.operateViewModel.pasteItems(selectedFiles, false)
                PasteController.updateButtonStates(FileCategory.Files, fragment.fileViewModel.currentPath)
            }

            FileAction.Cut -> {
                fragment.operateViewModel.pasteItems(selectedFiles, true)
                PasteController.updateButtonStates(FileCategory.Files, fragment.fileViewModel.currentPath)
            }

            FileAction.Delete -> {
                // Only the first item's type decides the branch, so in a mixed selection that
                // starts with a file the network connections are left out of the delete, and the
                // reverse also holds.
                val firstItem = selectedItems[0]
                if (firstItem is FileListItem.FileItem) {
                    fragment.operateViewModel.confirmDelete(selectedFiles, fragment.childFragmentManager)
                } else if (firstItem is FileListItem.NetConnectionItem) {
                    // The view model and fragment manager are read into locals before launching,
                    // so the coroutine in the view model's scope holds them directly instead of
                    // reaching them through the fragment later.
                    val operateViewModel = fragment.operateViewModel
                    val manager = fragment.childFragmentManager
                    operateViewModel.viewModelScope.launch {
                        DeleteNetConnectionCoroutine(
                            manager,
                            selectedNetConnection,
                            operateViewModel,
                        ).run()
                    }
                }
            }

            FileAction.Rename -> {
                val firstItem = selectedItems[0]
                if (firstItem is FileListItem.FileItem) {
                    // The names of the file items currently in the list are handed to the dialog
                    // as existing names, together with an ApplyNewNameSuspendLambda bound to this
                    // item.
                    showRenameDialog(
                            fragment.childFragmentManager,
                            firstItem.file,
                            fragment.listStateModel.differ.currentList.filterIsInstance<FileListItem.FileItem>()
                                    .map { it.file.displayName },
                            ApplyNewNameSuspendLambda(fragment, firstItem),
                            fragment.lifecycleScope,
                    )
                } else if (firstItem is FileListItem.NetConnectionItem) {
                    // The dialog starts with the host name fully selected; for example, a
                    // 7-character host gives TextRange(0, 7), and fileExt is empty, so no
                    // extension is added.
                    val path = firstItem.client.fileManager.hostName
                    InputDialogState().show(
                        fragment.lifecycleScope,
                        fragment.childFragmentManager,
                        existingNames =
                            when (firstItem.client.fileManager.protocol) {
                                // Existing names are the host names of every client sharing the
                                // connection's protocol. Because this when is used as an
                                // expression it must cover every Protocol value, so a new protocol
                                // needs a branch here.
                                Protocol.FTP -> NetClientManager.ftpClients
                                Protocol.SFTP -> NetClientManager.sftpClients
                                Protocol.SMB -> NetClientManager.smbClients
                            }
                                .map { it.fileManager.hostName }.let { ArrayList(it) },
                        title = getStringSafe(R.string.app_Rename),
                        textValue =
                            TextFieldValue(path, selection = TextRange(0, path.length)),
                        fileExt = "",
                        enterAction = RenameFileSuspendLambda(fragment, firstItem),
                    )
                }
            }

            FileAction.Extract -> {
                val firstItem = selectedItems[0]
                if (firstItem is FileListItem.FileItem) {
                    // currentPath is asserted non-null here, and the current-path label string and
                    // navController are passed along with the selected file.
                    fragment.operateViewModel.extractTo(
                            fragment.childFragmentManager,
                            fragment.getString(R.string.app_Current_Path),
                            fragment.fileViewModel.currentPath!!,
                            fragment.navController,
                            firstItem.file,
                    )
                }
            }

            FileAction.Info -> {
                val firstItem = selectedItems[0]
                if (firstItem is FileListItem.FileItem) {
                    showFileInfo(fragment.childFragmentManager, firstItem.file)
                    // Selection mode is switched off only after the info dialog is shown for a
                    // file item.
                    fragment.listStateModel.setSelectionMode(false)
                }
            }

            FileAction.Compress -> {
                val firstItem = selectedItems[0]
                if (firstItem is FileListItem.FileItem) {
                    // With exactly one item selected, the name field starts as that file's name
                    // without extension, e.g. "report" with the caret at TextRange(6, 6). With
                    // several items it starts empty with the caret at 0.
                    val path = if (fragment.listStateModel.selectedItems.size == 1) {
                        firstItem.file.nameWithoutExt
                    } else {
                        ""
                    }
                    // The current list's file names are passed as existing names, as in the file
                    // rename branch, and ".zip" is passed as the extension.
                    InputDialogState().show(
                        fragment.lifecycleScope,
                        fragment.childFragmentManager,
                        ArrayList(fragment.listStateModel.differ.currentList.filterIsInstance<FileListItem.FileItem>().map { it.file.displayName }),
                        getStringSafe(R.string.app_Compress),
                        TextFieldValue(path, TextRange(path.length, path.length)),
                        ".zip",
                        CopySelectedFilesSuspendLambda(fragment),
                    )
                }
            }

            FileAction.OpenWith -> {
                // All selected file items are passed, not just the first, and network connections
                // are dropped.
                fragment.operateViewModel.openSingleItem(
                    selectedItems.filterIsInstance<FileListItem.FileItem>().map { it.file }
                )
            }

            FileAction.Edit -> {
                // This only acts when the first item is a network connection; a null client or
                // fileManager returns from the let without navigating.
                selectedItems[0].let {
                    it as? FileListItem.NetConnectionItem
                }?.let {
                    it.client ?: return@let
                    val netFileManager = it.client.fileManager ?: return@let
                    val identity = netFileManager.uniqueKey
                    // SMB has its own screen; FTP and SFTP share one. Both take the identity as the
                    // "localNetFileManagerIdentity" argument.
                    when (netFileManager.protocol) {
                        Protocol.SMB -> {
                            val navController = fragment.navController
                            AppNavigator(navController)
                            // Nothing happens when the fragment's navController is null; the same
                            // guard applies in the FTP and SFTP branch.
                            if (navController != null) {
                                navController.navigateWithDefaultOptions(buildQuery("SmbCreateConnectionScreen", "localNetFileManagerIdentity" to identity))
                            }
                        }

                        Protocol.FTP,
                        Protocol.SFTP -> {
                            val navController = fragment.navController
                            AppNavigator(navController)
                            if (navController != null) {
                                navController.navigateWithDefaultOptions(
                                    buildQuery(
                                        "FtpCreateConnectionScreen",
                                        "localNetFileManagerIdentity" to identity,
                                    ),
                                )
                            }
                        }
                    }
                }
            }

            FileAction.OpenAs -> {
                // Unlike the other single-item branches, this one uses firstOrNull, so an empty
                // selection does nothing. fragment.context is passed as it is and may be null.
                selectedItems.firstOrNull().let {
                    it as? FileListItem.FileItem
                }?.let {
                    fragment.operateViewModel.openAs(
                        fragment.context,
                        fragment.childFragmentManager,
                        it.file
                    )
                }
            }

            FileAction.Share -> {
                // Every selected file item is shared, and network connections are ignored.
                fragment.operateViewModel.shareItems(
                    selectedItems.filterIsInstance<FileListItem.FileItem>().map { it.file }
                )
            }
            
            else -> {}
        }
    }
}
