/*
 * Chooses the row layout for items of a CategoryListAdapter from its current view mode. It returns
 * the binding-class hash codes under which the adapter registered its list and grid delegates.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import adapter.MultiTypeAdapter
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileArchiveDocumentAsGridBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileArchiveDocumentAsListBinding
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem
import app.filetype.ViewMode

class ItemViewTypeResolver(private val adapter: CategoryListAdapter) :
    MultiTypeAdapter.ItemTypeResolver<CategoryItem> {
    /**
     * The list and position are ignored, so all rows share one type at a time: GRID gives the grid
     * key, and every other mode gives the list key.
     */
    override fun getItemType(list: List<CategoryItem>, position: Int): Int {
        return when (adapter.viewModeProvider()) {
            ViewMode.GRID ->
                AppRecycleItemCategoryFileArchiveDocumentAsGridBinding::class.java.hashCode()

            else ->
                AppRecycleItemCategoryFileArchiveDocumentAsListBinding::class.java.hashCode()
        }
    }

}
