/*
 * Chooses the view type for each row from the adapter's current view mode.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import adapter.MultiTypeAdapter
import app.filetype.ViewMode
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryDirImageAudioVideoAsGridBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryDirImageAudioVideoAsListBinding
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem

// Grid mode uses the grid layout; every other mode falls back to the list layout.
class ItemTypeResolver(
    private val adapter: CategoryListAdapter2
) : MultiTypeAdapter.ItemTypeResolver<CategoryItem> {
    /**
     * items and position are not read, so every row gets the same type. The returned hash codes
     * must match the keys registered in CategoryListAdapter2's init block.
     */
    override fun getItemType(items: List<CategoryItem>, position: Int): Int {
        return when (adapter.viewModeProvider()) {
            ViewMode.GRID -> AppRecycleItemCategoryDirImageAudioVideoAsGridBinding::class.java.hashCode()
            else -> AppRecycleItemCategoryDirImageAudioVideoAsListBinding::class.java.hashCode()
        }
    }
}
