/*
 * Decides whether two matching items need a rebind by delegating entirely to isContentSame.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

internal val ItemContentsComparator: (CategoryListViewModel.CategoryItem, CategoryListViewModel.CategoryItem) -> Boolean =
    { oldItem, newItem ->
        oldItem.isContentSame(newItem)
    }
