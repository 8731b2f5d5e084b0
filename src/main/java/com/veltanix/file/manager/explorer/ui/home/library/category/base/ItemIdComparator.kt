/*
 * Identity callback for the adapter's diff: rows with equal paths count as one item.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

val ItemIdComparator: (oldItem: CategoryListViewModel.CategoryItem, newItem: CategoryListViewModel.CategoryItem) -> Boolean = { oldItem, newItem ->
    oldItem.path == newItem.path
}
