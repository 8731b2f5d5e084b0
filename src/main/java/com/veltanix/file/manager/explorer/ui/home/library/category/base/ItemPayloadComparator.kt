/*
 * Returns the checkbox payload when isChecked differs while isContentSame still holds. Otherwise
 * it returns null, so no payload is given.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

internal val ItemPayloadComparator: (CategoryListViewModel.CategoryItem, CategoryListViewModel.CategoryItem) -> Any? =
    { oldItem, newItem ->
        if (oldItem.isChecked != newItem.isChecked && oldItem.isContentSame(newItem)) {
            "PAYLOAD_CHECKBOX"
        } else null
    }
