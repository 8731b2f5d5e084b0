/*
 * Renders the app-category bottom action bar and routes each tap to the host fragment's view
 * model. Copy, Cut, Delete, Rename and More show directly, with Share, Info and OpenWith under
 * More, and both disabled lists come from fileViewModel state. Every click sends a statistics
 * event before it acts on the adapter's current selection.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import app.filetype.FileAction
import app.filetype.FileCategory
import com.veltanix.file.manager.explorer.utils.actionName
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.widget.FileListBottomMenuGroup
import com.veltanix.file.manager.explorer.widget.dialog.showFileInfo
import com.veltanix.file.manager.explorer.widget.dialog.showRenameDialog
import com.veltanix.file.manager.explorer.widget.pastor.PasteController

/**
 * 底部操作栏内容
 */
class BottomBarContent(
    private val fragment: CategoryAppListForApkFileFragment,
    private val navHeight: State<Float>,
    private val navPreferHeight: State<Float>
) {
    @Composable
    operator fun invoke() {
        // Reading navHeight and navPreferHeight through .value makes this call recompose when
        // either changes, and their difference becomes extra bottom padding: for example, 80 and
        // 56 give 24 dp.
        FileListBottomMenuGroup(
            listOf(FileAction.Copy, FileAction.Cut, FileAction.Delete, FileAction.Rename, FileAction.More),
            extraPaddingBottom = (navHeight.value - navPreferHeight.value).dp,
            disabledMenuList = fragment.fileViewModel.barItems.value,
            moreMenuTypeList = listOf(FileAction.Share, FileAction.Info, FileAction.OpenWith),
            disabledMoreMenuList = fragment.fileViewModel.dialogItems.value,
            onClick = { action ->
                sendStatistics("file_operate_bar_click", "page" to FileCategory.App.categoryName(), "function" to action.actionName!!)
                val selectedItems = fragment.adapter.selectedItems
                when (action) {
                    FileAction.Delete -> fragment.fileViewModel.confirmDelete(selectedItems.map { it.path }, fragment.childFragmentManager)
                    // Copy and Cut both stage the selected paths in the view model and then
                    // refresh the paste controls for the App category. They differ only in the
                    // boolean passed to pasteItems, which is false here and true for Cut.
                    FileAction.Copy -> {
                        fragment.fileViewModel.pasteItems(
                            fragment.adapter.selectedItems.map { it.path },
                            false
                        )
                        PasteController.updateButtonStates(FileCategory.App, null)
                    }
                    FileAction.Cut -> {
                        fragment.fileViewModel.pasteItems(
                            fragment.adapter.selectedItems.map { it.path },
                            true
                        )
                        PasteController.updateButtonStates(FileCategory.App, null)
                    }
                    FileAction.Rename -> {
                        // Rename acts on the first selected entry, so it relies on at least one
                        // item being selected. It passes along the display names of every listed
                        // entry, and it applies the new name through the view model's rename on
                        // that entry's path.
                        showRenameDialog(
                            fragment.childFragmentManager,
                            selectedItems.first(),
                            fragment.adapter.differ.currentList.map { it.displayName },
                            { fragment.fileViewModel.rename(selectedItems.first().path, it) },
                            fragment.lifecycleScope
                        )
                    }
                    FileAction.Share -> fragment.fileViewModel.shareItems(selectedItems)
                    FileAction.Info -> {
                        showFileInfo(fragment.childFragmentManager, selectedItems.first())
                    }
                    // OpenWith passes the whole selection, not only its first entry.
                    FileAction.OpenWith -> fragment.fileViewModel.openSingleItem(fragment.adapter.selectedItems)
                    else -> {}
                }
            }
        )
    }
}
