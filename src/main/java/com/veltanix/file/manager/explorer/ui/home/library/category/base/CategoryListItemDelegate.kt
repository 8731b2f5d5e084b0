/*
 * Creates and binds list rows for CategoryAdapter and mirrors CategoryGridItemDelegate. A full
 * bind sets the cover with a list placeholder, the video or audio badge, the name, a date-and-size
 * subtitle and the divider, then the checkbox. The checkbox payload rebinds only the checkbox.
 * Null is passed as the mask in every case, so no mask view is toggled for list rows.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import android.view.ViewGroup
import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.formatDate
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.coil.loadImage
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileImageAudioVideoAsListBinding
import app.filetype.FileCategory
import adapter.MultiTypeAdapter

internal class CategoryListItemDelegate(private val adapter: CategoryAdapter) :
    MultiTypeAdapter.ItemDelegate<CategoryListViewModel.CategoryItem, CategoryAdapter.ListViewHolder> {

    /**
     * The parent is cast to RecyclerView, so any other parent type throws ClassCastException.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): CategoryAdapter.ListViewHolder {
        return CategoryAdapter.ListViewHolder(
            AppRecycleItemCategoryFileImageAudioVideoAsListBinding.inflate(LayoutInflater.from(context), parent as RecyclerView)
        )
    }

    override fun bindPayloads(holder: CategoryAdapter.ListViewHolder, position: Int, item: CategoryListViewModel.CategoryItem, payloads: List<Any>) {
        // Only the first payload is inspected; any other first payload leaves the row untouched.
        if (payloads.firstOrNull() == "PAYLOAD_CHECKBOX") {
            CategoryAdapter.bindCheckbox(adapter, holder.binding.ivCheckbox, null, item)
        }
    }

    override fun bindViewHolder(holder: CategoryAdapter.ListViewHolder, position: Int, item: CategoryListViewModel.CategoryItem) {
        val binding = holder.binding

        // Any category other than Audio, Video or Image passes 0 as the placeholder resource.
        binding.cover.loadImage(item.cover, when (adapter.categoryType) {
            FileCategory.Audio -> R.drawable.app_holder_audio_for_list
            FileCategory.Video -> R.drawable.app_holder_video_for_list
            FileCategory.Image -> R.drawable.app_holder_image_for_list
            else -> 0
        })
        binding.icVideo.isVisible = adapter.categoryType == FileCategory.Video
        binding.icAudio.isVisible = adapter.categoryType == FileCategory.Audio
        binding.title.text = item.displayName
        // The subtitle is the formatted date, a comma and a space, then the formatted size; the
        // first formatSize argument is always 0 here.
        binding.subtitle.text = "${formatDate(item.dateModified)}, ${formatSize(0, item.size)}"

        // The divider hides only on the last row. For example, with 5 items, positions 0 to 3 show
        // it and position 4 does not.
        binding.divider.isVisible = position < adapter.itemCount - 1

        CategoryAdapter.bindCheckbox(adapter, binding.ivCheckbox, null, item)
    }
}
