package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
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
        FileListBottomMenuGroup(
            listOf(),
            bottomPadding = navHeight.value - navPreferHeight.value,
            actions = fragment.fileViewModel.barItems.value,
            totalItems = listOf(),
            dialogItems = fragment.fileViewModel.dialogItems.value,
            onAction = { action ->
                sendStatistics("file_operate_bar_click", "page" to categoryName(FileCategory.App), "function" to actionName(action)!!)
                val selectedItems = fragment.adapter.selectedItems
                when (action) {
                    FileAction.Delete -> fragment.fileViewModel.deleteItems(selectedItems.map { it.path }, fragment.childFragmentManager)
                    FileAction.Paste -> {
                        fragment.fileViewModel.pasteItems(
                            fragment.adapter.selectedItems.map { it.path },
                            isCut = false
                        )
                        PasteController.updateButtonStates(FileCategory.App, null)
                    }
                    FileAction.Cut -> {
                        fragment.fileViewModel.pasteItems(
                            fragment.adapter.selectedItems.map { it.path },
                            isCut = true
                        )
                        PasteController.updateButtonStates(FileCategory.App, null)
                    }
                    FileAction.Rename -> {
                        showRenameDialog(
                            fragment.childFragmentManager,
                            selectedItems.first(),
                            fragment.adapter.dataSource.items.map { it.displayName },
                            { fragment.fileViewModel.rename(selectedItems.first().path, it) },
                            fragment.lifecycleScope
                        )
                    }
                    FileAction.Share -> fragment.fileViewModel.shareItems(selectedItems)
                    FileAction.Details -> {
                        showFileInfo(fragment.childFragmentManager, selectedItems.first())
                    }
                    FileAction.Open -> fragment.fileViewModel.openItems(fragment.adapter.selectedItems)
                }
            }
        )
    }
}
