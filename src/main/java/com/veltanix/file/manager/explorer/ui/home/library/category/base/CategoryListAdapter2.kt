/*
 * Adapter for category folder rows that shows each item in either a list or a grid layout. The
 * init block registers one delegate per layout, keyed by the hash code of its binding class.
 * ItemTypeResolver returns those same keys based on viewModeProvider, so both sides must use
 * identical keys. Diffing uses ContentsSameComparator, ItemIdComparator and ChangePayloadFunction.
 * A checkbox payload goes to the delegates' bindPayloads, which call updateCheckbox, just as full
 * binds do.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import adapter.BaseListAdapter
import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filetype.FileCategory
import app.filetype.ViewMode
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.widget.container.KdView
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryDirImageAudioVideoAsGridBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryDirImageAudioVideoAsListBinding
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem

/**
 * categoryType picks the placeholder drawables and subtitle plurals in both delegates.
 * viewModeProvider is called on each type lookup, so its value is not stored here.
 */
class CategoryListAdapter2(
    val categoryType: FileCategory,
    val viewModeProvider: () -> ViewMode,
) : BaseListAdapter<CategoryItem>() {

    override fun getContentSameCallback(): (oldItem: CategoryItem, newItem: CategoryItem) -> Boolean = ContentsSameComparator

    override fun getItemSameCallback(): (oldItem: CategoryItem, newItem: CategoryItem) -> Boolean = ItemIdComparator

    override fun changePayload(): (oldItem: CategoryItem, newItem: CategoryItem) -> Any? = ChangePayloadFunction

    init {
        registerDelegate(
            AppRecycleItemCategoryDirImageAudioVideoAsListBinding::class.java.hashCode(),
            ListViewHolder::class.java, ListItemDelegate(this)
        )
        registerDelegate(
            AppRecycleItemCategoryDirImageAudioVideoAsGridBinding::class.java.hashCode(),
            GridViewHolder::class.java, GridItemDelegate(this)
        )
        itemTypeResolver = ItemTypeResolver(this)
    }

    class ListViewHolder(
        val binding: AppRecycleItemCategoryDirImageAudioVideoAsListBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class GridViewHolder(
        val binding: AppRecycleItemCategoryDirImageAudioVideoAsGridBinding
    ) : RecyclerView.ViewHolder(binding.root)


    fun updateCheckbox(
        ivCheckbox: ImageView, maskCheckbox: KdView?, item: CategoryItem
    ) {
        maskCheckbox?.isVisible = isSelectionMode()
        ivCheckbox.isVisible = isSelectionMode()

        /**
         * Reads back the visibility just set, so the icon is only redrawn while selection mode is
         * on.
         */
        if (ivCheckbox.isVisible) {
            if (item.isChecked) {
                // Clearing the tint lets the checked drawable show its own colors. Without this, a
                // recycled view could keep the tint set by an earlier unchecked bind.
                ivCheckbox.imageTintList = null
                ivCheckbox.setImageResource(R.drawable.app_svg_cb_round_checked)
            } else {
                // Unchecked box is white over grid covers, grey in the list.
                ivCheckbox.imageTintList = when (recyclerView?.layoutManager) {
                    is GridLayoutManager -> ColorStateList.valueOf(0xFFFFFFFF.toInt())
                    else -> ColorStateList.valueOf(0xFF798F9A.toInt())
                }
                ivCheckbox.setImageResource(R.drawable.app_svg_cb_round_uncheck)
            }
        }
    }
}
