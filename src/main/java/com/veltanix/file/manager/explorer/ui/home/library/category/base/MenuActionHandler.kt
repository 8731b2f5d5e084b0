package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.launchInScope
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem
import com.veltanix.file.manager.explorer.utils.actionName
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.widget.dialog.FileDialogs
import com.veltanix.file.manager.explorer.widget.dialog.showFileInfo
import app.filetype.FileAction

class MenuActionHandler(private val fragment: CategoryListFragment<CategoryListViewModel>) :
    (FileAction) -> Unit {
    override fun invoke(menuType: FileAction) {
        sendStatistics(
            "file_operate_bar_click",
            "page" to fragment.getViewModel().getCategoryType().categoryName(),
            "function" to menuType.actionName()!!
        )
        val checked = fragment.getSelection().getCheckedItems()
        when (menuType) {
            FileAction.SelectAll -> {
                fragment.launchInScope { SelectAllMediaCoroutine(fragment).run() }
            }

            FileAction.Deselect -> {
                fragment.launchInScope { DeselectAllMediaCoroutine(fragment).run() }
            }


            FileAction.Delete -> {
                fragment.getFileViewModel().confirmDelete(
                    fragment.getSelection().getCheckedItems().map(CategoryItem::path),
                    fragment.childFragmentManager
                )

            }

            FileAction.Rename -> {
                FileDialogs.showRenameDialog(
                    fragment.childFragmentManager,
                    checked[0],
                    fragment.getSelection().itemState.items
                        .map(CategoryItem::displayName),
                    RenameFileCoroutine(fragment, checked),
                    fragment.lifecycleScope,
                )
            }

            FileAction.Share -> {
                fragment.launchInScope { MenuImportCoroutine(fragment).run() }
            }

            FileAction.Properties -> {
                fragment.childFragmentManager.showFileInfo(checked[0])
            }

            FileAction.Unzip -> {
                with(checked[0]) {
                    fragment.getFileViewModel().extractTo(
                        fragment.childFragmentManager,
                        fragment.getString(R.string.app_This_File_s_Path),
                        path.substringBeforeLast("/"),
                        fragment.findNavController(),
                        this
                    )
                }
            }

            FileAction.Open -> {
                fragment.getFileViewModel().openSingleItem(fragment.getSelection().getCheckedItems())
            }

            else -> {

            }
        }
    }
}
