package com.veltanix.file.manager.explorer.ui.home.library.category.base

/**
 * Path is the row identity, so two items with equal paths count as the same row.
 */
internal val ItemPathComparator: (CategoryListViewModel.CategoryItem, CategoryListViewModel.CategoryItem) -> Boolean =
    { oldItem, newItem ->
        oldItem.path == newItem.path
    }
