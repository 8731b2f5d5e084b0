/*
 * Picks every row's view type from the current view mode alone and ignores the data and the
 * position, so all rows use one layout at a time.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import adapter.MultiTypeAdapter
import app.filetype.ViewMode
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryAppAsGridBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryAppAsListBinding

class AppItemViewTypeResolver(
    private val adapter: AppCategoryAdapter
) :
    MultiTypeAdapter.ItemTypeResolver<ApkFileEntity> {
    override fun getItemType(
        data: List<ApkFileEntity>,
        position: kotlin.Int,
    ): kotlin.Int {
        // Any mode other than GRID falls back to the list layout key.
        return when (adapter.viewModeProvider()) {
            ViewMode.GRID -> AppRecycleItemCategoryAppAsGridBinding::class.hashCode()
            else -> AppRecycleItemCategoryAppAsListBinding::class.hashCode()
        }
    }
}
