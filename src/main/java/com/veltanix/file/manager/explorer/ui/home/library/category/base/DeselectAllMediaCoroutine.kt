/*
 * Takes the fragment's checked items and expands them through loadCheckedChildItems. It passes the
 * resulting paths to pasteItems with true, then refreshes PasteController's buttons for the
 * current category and path.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import com.veltanix.file.manager.explorer.widget.pastor.PasteController

suspend fun <T_VM : CategoryListViewModel> deselectAllMediaCoroutine(fragment: CategoryListFragment<T_VM>) {
    val viewModel = fragment.viewModel
    val fileModifier = fragment.fileViewModel
    val checkedItems = fragment.selection.checkedItems()
    val checkedChildItems = viewModel.loadCheckedChildItems(ArrayList(checkedItems))
    fileModifier.pasteItems(checkedChildItems.map { it.path }, true)

    PasteController.updateButtonStates(
        viewModel.categoryType,
        viewModel.currentPath
    )
}
