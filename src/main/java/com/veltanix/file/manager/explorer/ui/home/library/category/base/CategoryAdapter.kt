/*
 * Shows audio, video or image category items in a RecyclerView as either a list or a grid. Two
 * delegates, one per layout, are registered under view type keys. ViewTypeResolver picks the key
 * from layoutTypeProvider each time a row's type is requested. Diffing uses the three comparators
 * from the sibling files, and both delegates share bindCheckbox to draw selection state.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.widget.container.KdView
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileImageAudioVideoAsGridBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileImageAudioVideoAsListBinding
import app.filetype.FileCategory
import app.filetype.ViewMode
import adapter.BaseListAdapter

internal class CategoryAdapter(
    val categoryType: FileCategory,
    val layoutTypeProvider: () -> ViewMode,
) : BaseListAdapter<CategoryListViewModel.CategoryItem>() {

    override fun getContentSameCallback(): (CategoryListViewModel.CategoryItem, CategoryListViewModel.CategoryItem) -> Boolean
        = ItemContentsComparator

    override fun getItemSameCallback(): (CategoryListViewModel.CategoryItem, CategoryListViewModel.CategoryItem) -> Boolean
        = ItemPathComparator

    override fun changePayload(): (CategoryListViewModel.CategoryItem, CategoryListViewModel.CategoryItem) -> Any?
        = ItemPayloadComparator

    init {
        // Each key is a binding class's hashCode and must equal what ViewTypeResolver returns for
        // that layout. The two hash codes must differ, or the delegates would collide.
        registerDelegate(AppRecycleItemCategoryFileImageAudioVideoAsListBinding::class.java.hashCode(), ListViewHolder::class.java, CategoryListItemDelegate(this))
        registerDelegate(AppRecycleItemCategoryFileImageAudioVideoAsGridBinding::class.java.hashCode(), GridViewHolder::class.java, CategoryGridItemDelegate(this))
        itemTypeResolver = ViewTypeResolver(this)
    }

    class ListViewHolder(val binding: AppRecycleItemCategoryFileImageAudioVideoAsListBinding) : RecyclerView.ViewHolder(binding.root)
    class GridViewHolder(val binding: AppRecycleItemCategoryFileImageAudioVideoAsGridBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Shows the checkbox, and the mask when one is given, only while the adapter is in
         * selection mode. A checked item gets the checked drawable with no tint. An unchecked item
         * gets the unchecked drawable, tinted white under a GridLayoutManager and with a fixed
         * ARGB color otherwise. The fixed color is also used when no RecyclerView is attached,
         * because null is not a GridLayoutManager.
         */
        fun bindCheckbox(adapter: CategoryAdapter, view: ImageView, maskView: KdView?, item: CategoryListViewModel.CategoryItem) {
            maskView?.isVisible = adapter.isSelectionMode()
            view.isVisible = adapter.isSelectionMode()
            
            if (view.isVisible) {
                if (item.isChecked) {
                    // The tint is cleared explicitly because a recycled view may still carry the
                    // unchecked tint.
                    view.imageTintList = null
                    view.setImageResource(R.drawable.app_svg_cb_round_checked)
                } else {
                    val recycleView = adapter.recyclerView
                    val isGridLayoutMananger = recycleView?.layoutManager is GridLayoutManager
                    view.imageTintList = if (isGridLayoutMananger) {
                        ColorStateList.valueOf(Color.WHITE)
                    } else {
                        ColorStateList.valueOf(0xFF798F9A.toInt())
                    }
                    view.setImageResource(R.drawable.app_svg_cb_round_uncheck)
                }
            }
        }
    }
}
