/*
 * Follows the same steps as deselectAllMediaCoroutine but passes false to pasteItems. Checked
 * items are expanded by loadCheckedChildItems and their paths handed over, then PasteController's
 * buttons are refreshed for the current category and path.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import com.veltanix.file.manager.explorer.widget.pastor.PasteController

suspend fun <T_VM : CategoryListViewModel> selectAllMediaCoroutine(fragment: CategoryListFragment<T_VM>) {
    val viewModel = fragment.viewModel

    val fileModifier = fragment.fileViewModel
    val checkedItems = fragment.selection.checkedItems()
    val checkedChildItems = viewModel.loadCheckedChildItems(ArrayList(checkedItems))
    fileModifier.pasteItems(checkedChildItems.map { it.path }, false)

    PasteController.updateButtonStates(
        viewModel.categoryType,
        viewModel.currentPath
    )
}
