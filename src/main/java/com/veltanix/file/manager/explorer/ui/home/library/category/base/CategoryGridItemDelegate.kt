/*
 * Creates and binds grid cells for CategoryAdapter. A full bind loads the cover with a grid
 * placeholder for the category and shows the duration label only for video and the audio icon only
 * for audio. It then refreshes the checkbox and its mask. When ItemPayloadComparator produces the
 * checkbox payload, only the checkbox and mask are rebound.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import android.view.ViewGroup
import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.coil.loadImage
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileImageAudioVideoAsGridBinding
import app.filetype.FileCategory
import adapter.MultiTypeAdapter
import extensions.CoroutineExtensions

internal class CategoryGridItemDelegate(private val adapter: CategoryAdapter) :
    MultiTypeAdapter.ItemDelegate<CategoryListViewModel.CategoryItem, CategoryAdapter.GridViewHolder> {

    /**
     * The parent is cast to RecyclerView, so any other parent type throws ClassCastException.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): CategoryAdapter.GridViewHolder {
        return CategoryAdapter.GridViewHolder(
            AppRecycleItemCategoryFileImageAudioVideoAsGridBinding.inflate(LayoutInflater.from(context), parent as RecyclerView)
        )
    }

    override fun bindPayloads(holder: CategoryAdapter.GridViewHolder, position: Int, item: CategoryListViewModel.CategoryItem, payloads: List<Any>) {
        // Only the first payload is inspected; if it is anything other than the checkbox payload,
        // nothing is rebound here.
        if (payloads.firstOrNull() == "PAYLOAD_CHECKBOX") {
            holder.binding.run {
                CategoryAdapter.bindCheckbox(adapter, ivCheckbox, maskCheckbox, item)
            }
        }
    }

    override fun bindViewHolder(holder: CategoryAdapter.GridViewHolder, position: Int, item: CategoryListViewModel.CategoryItem) {
        val binding = holder.binding
        // Any category other than Audio, Video or Image passes 0 as the placeholder resource.
        binding.cover.loadImage(item.cover, when (adapter.categoryType) {
            FileCategory.Audio -> R.drawable.app_holder_audio_for_grid
            FileCategory.Video -> R.drawable.app_holder_video_for_grid
            FileCategory.Image -> R.drawable.app_holder_image_for_grid
            else -> 0
        })
        binding.duration.isVisible = adapter.categoryType == FileCategory.Video
        binding.icAudio.isVisible = adapter.categoryType == FileCategory.Audio
        binding.duration.text = CoroutineExtensions.formatDuration(item.timestamp)

        CategoryAdapter.bindCheckbox(adapter, binding.ivCheckbox, binding.maskCheckbox, item)
    }
}
