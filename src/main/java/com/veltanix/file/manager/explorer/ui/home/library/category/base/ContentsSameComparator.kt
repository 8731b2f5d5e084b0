/*
 * Content-equality callback for the adapter's diff that delegates to isContentSame.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

val ContentsSameComparator: (oldItem: CategoryListViewModel.CategoryItem, newItem: CategoryListViewModel.CategoryItem) -> Boolean = { oldItem, newItem ->
    oldItem.isContentSame(newItem)
}
