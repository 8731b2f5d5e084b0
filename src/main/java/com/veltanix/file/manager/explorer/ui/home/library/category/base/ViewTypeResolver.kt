/*
 * Maps rows to view type keys for CategoryAdapter. The list and position are ignored, so every row
 * shares one type at any moment, chosen by reading the adapter's layoutTypeProvider on each call.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileImageAudioVideoAsGridBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileImageAudioVideoAsListBinding
import app.filetype.ViewMode
import adapter.MultiTypeAdapter

internal class ViewTypeResolver(private val owner: CategoryAdapter) : MultiTypeAdapter.ItemTypeResolver<CategoryListViewModel.CategoryItem> {
    override fun getItemType(
        list: List<CategoryListViewModel.CategoryItem>,
        position: Int
    ): Int {
        // GRID yields the grid binding's hash code. Every other mode falls back to the list key.
        // Both keys match those registered in CategoryAdapter's init.
        return when(currentLayoutType())  {
            ViewMode.GRID -> AppRecycleItemCategoryFileImageAudioVideoAsGridBinding::class.java.hashCode()
            else -> AppRecycleItemCategoryFileImageAudioVideoAsListBinding::class.java.hashCode()
        }
    }

    private fun currentLayoutType(): ViewMode = owner.layoutTypeProvider.invoke()
}
