/*
 * Diff payload for CategoryListAdapter2: gives the checkbox payload when the checked flags differ
 * but isContentSame holds, and null otherwise.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

val ChangePayloadFunction: (CategoryListViewModel.CategoryItem, CategoryListViewModel.CategoryItem) -> Any? = { oldItem, newItem ->
    if (oldItem.isChecked != newItem.isChecked && oldItem.isContentSame(newItem)) "PAYLOAD_CHECKBOX" else null
}
