/*
 * Treats two category items as the same entry exactly when their path strings are equal, ignoring
 * every other field.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem

object ItemPathComparator : (CategoryItem, CategoryItem) -> Boolean {
    override fun invoke(oldItem: CategoryItem, newItem: CategoryItem): Boolean {
        return oldItem.path == newItem.path
    }

}
