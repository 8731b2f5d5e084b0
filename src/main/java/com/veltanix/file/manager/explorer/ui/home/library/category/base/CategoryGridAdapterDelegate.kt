/*
 * Binds category items into grid cells of a MultiTypeAdapter. createViewHolder inflates the grid
 * binding, and bindViewHolder fills the icon, name, size and selection state. bindPayloads redraws
 * only the selection, and only for the checkbox payload. The icon choice and the selection drawing
 * come from static helpers on CategoryListAdapter, which receive the owning adapter.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import android.view.ViewGroup
import adapter.MultiTypeAdapter
import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileArchiveDocumentAsGridBinding
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListAdapter.GridItemHolder
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem

class CategoryGridAdapterDelegate(
    private val owner: CategoryListAdapter
) : MultiTypeAdapter.ItemDelegate<CategoryItem, GridItemHolder> {
    override fun bindViewHolder(
        holder: GridItemHolder, position: Int, item: CategoryItem
    ) {
        with(holder.binding) {
            ivIcon.setImageResource(
                CategoryListAdapter.iconForItem(owner, item)
            )
            tvTitle.text = item.displayName

            // Grid cells show only the size, with no date.
            tvSubtitle.text = formatSize(0, item.size)

            // Grid cells have no extract view, so null is passed in its place.
            CategoryListAdapter.bindItemSelection(
                owner,
                ivCheckbox,
                null,
                item
            )
        }
    }

    override fun bindPayloads(
        holder: GridItemHolder,
        position: Int,
        item: CategoryItem,
        payloads: List<Any>
    ) {
        // Only the first payload is read, and first() throws on an empty list; any payload other
        // than the checkbox one leaves the cell unchanged.
        when (payloads.first()) {
            "PAYLOAD_CHECKBOX" -> {
                CategoryListAdapter.bindItemSelection(
                    owner,
                    holder.binding.ivCheckbox,
                    null,
                    item
                )
            }
        }
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): GridItemHolder {
        // The parent is cast to RecyclerView, so a different ViewGroup throws ClassCastException.
        return GridItemHolder(
            AppRecycleItemCategoryFileArchiveDocumentAsGridBinding.inflate(
                LayoutInflater.from(context), parent as RecyclerView
            )
        )
    }
}
