/*
 * Renames the first checked item to newName through the fragment's file view model and returns
 * that call's result.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem

suspend fun <T_VM : CategoryListViewModel> itemPathCoroutine(
    fragment: CategoryListFragment<T_VM>,
    checkedItems: List<CategoryItem>,
    newName: String,
): Any? {
    // The list must be non-empty, or this throws.
    val checkedItem = checkedItems[0]
    val fileModifier = fragment.fileViewModel
    return fileModifier.rename(checkedItem.path, newName)
}
