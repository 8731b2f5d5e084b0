/*
 * Turns a tapped bottom-bar action into an operation on the checked items of a
 * CategoryListFragment. Each tap is first reported through sendStatistics with the page's category
 * name and the action's name, and is then dispatched. Some branches launch coroutines in the
 * fragment's scope, others open dialogs on the child fragment manager or call into the fragment's
 * file view model. Actions without a branch, such as More, are only reported.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem
import com.veltanix.file.manager.explorer.utils.actionName
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.widget.dialog.showRenameDialog
import com.veltanix.file.manager.explorer.widget.dialog.showFileInfo
import app.filetype.FileAction

class MenuActionHandler(private val fragment: CategoryListFragment<CategoryListViewModel>) :
    (FileAction) -> Unit {
    override fun invoke(menuType: FileAction) {
        sendStatistics(
            "file_operate_bar_click",
            "page" to fragment.viewModel.categoryType.categoryName(),
            "function" to menuType.actionName!!
        )
        // Captured once per tap; Rename, Info and Extract use its first element and so need at
        // least one checked item.
        val checked = fragment.selection.getCheckedItems()
        when (menuType) {
            FileAction.Copy -> {
                fragment.launchInScope { selectAllMediaCoroutine(fragment) }
            }

            FileAction.Cut -> {
                fragment.launchInScope { deselectAllMediaCoroutine(fragment) }
            }


            FileAction.Delete -> {
                // Only the checked paths are passed on; confirmation and removal are left to
                // confirmDelete on the child fragment manager.
                fragment.fileViewModel.confirmDelete(
                    fragment.selection.getCheckedItems().map(CategoryItem::path),
                    fragment.childFragmentManager
                )

            }

            FileAction.Rename -> {
                showRenameDialog(
                    fragment.childFragmentManager,
                    checked[0],
                    fragment.selection.differ.currentList
                        .map(CategoryItem::displayName),
                    { newName: String -> itemPathCoroutine(fragment, checked, newName) as Boolean },
                    fragment.lifecycleScope,
                )
            }

            FileAction.Share -> {
                fragment.launchInScope { MenuImportCoroutine(fragment).run() }
            }

            FileAction.Info -> {
                showFileInfo(fragment.childFragmentManager, checked[0])
            }

            FileAction.Extract -> {
                with(checked[0]) {
                    fragment.fileViewModel.extractTo(
                        fragment.childFragmentManager,
                        fragment.getString(R.string.app_This_File_s_Path),
                        path.substringBeforeLast("/"),
                        fragment.findNavController(),
                        this
                    )
                }
            }

            FileAction.OpenWith -> {
                fragment.fileViewModel.openSingleItem(fragment.selection.getCheckedItems())
            }

            else -> {

            }
        }
    }
}
