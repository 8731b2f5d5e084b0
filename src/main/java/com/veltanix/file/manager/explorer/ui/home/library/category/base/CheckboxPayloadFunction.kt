/*
 * Gives the checkbox payload when the checked flags differ and isContentSame holds, and null
 * otherwise.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

val CheckboxPayloadFunction: (CategoryListViewModel.CategoryItem, CategoryListViewModel.CategoryItem) -> Any? = { oldItem, newItem ->
    if (oldItem.isChecked != newItem.isChecked && oldItem.isContentSame(newItem)) {
        "PAYLOAD_CHECKBOX"
    } else {
        null
    }
}
