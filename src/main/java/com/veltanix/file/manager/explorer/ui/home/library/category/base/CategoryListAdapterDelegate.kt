/*
 * Binds category items into list rows of a MultiTypeAdapter, like the grid delegate but with the
 * row binding. createViewHolder inflates the row, and bindViewHolder fills the icon, name, a
 * date-and-size subtitle, the divider and the selection state. bindPayloads redraws only the
 * selection for the checkbox payload, and the selection helper also gets the row's extract view.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import android.view.ViewGroup
import adapter.MultiTypeAdapter
import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileArchiveDocumentAsListBinding
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListAdapter.ListItemHolder
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem

class CategoryListAdapterDelegate(
    private val owner: CategoryListAdapter
) : MultiTypeAdapter.ItemDelegate<CategoryItem, ListItemHolder> {
    override fun bindViewHolder(
        holder: ListItemHolder, position: Int, item: CategoryItem
    ) {
        with(holder.binding) {
            ivIcon.setImageResource(
                CategoryListAdapter.iconForItem(owner, item)
            )
            tvTitle.text = item.displayName

            // The subtitle joins the date text and the formatted size with a comma and a space.
            tvSubtitle.text = "${item.dateText}, ${
                formatSize(0, item.size)
            }"

            // Every row but the last shows a divider: with 5 items, positions 0 to 3 show it and
            // position 4 hides it.
            divider.isVisible = position < owner.itemCount - 1

            CategoryListAdapter.bindItemSelection(
                owner,
                ivCheckbox,
                tvExtract,
                item
            )
        }
    }

    override fun bindPayloads(
        holder: ListItemHolder,
        position: Int,
        item: CategoryItem,
        payloads: List<Any>
    ) {
        // Only the first payload is read, so the list must be non-empty; the checkbox payload
        // leaves the icon, text and divider as they were.
        when (payloads.first()) {
            "PAYLOAD_CHECKBOX" -> {
                CategoryListAdapter.bindItemSelection(
                    owner,
                    holder.binding.ivCheckbox,
                    holder.binding.tvExtract,
                    item
                )
            }
        }
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): ListItemHolder {
        return ListItemHolder(
            AppRecycleItemCategoryFileArchiveDocumentAsListBinding.inflate(
                LayoutInflater.from(context), parent as RecyclerView
            )
        )
    }
}
