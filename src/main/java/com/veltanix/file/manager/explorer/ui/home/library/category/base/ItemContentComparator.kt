/*
 * Decides whether two items with the same identity still show the same content, delegating the
 * whole decision to CategoryItem.isContentSame.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem

object ItemContentComparator : (CategoryItem, CategoryItem) -> Boolean {
    override fun invoke(oldItem: CategoryItem, newItem: CategoryItem): Boolean {
        return oldItem.isContentSame(newItem)
    }

}
