/*
 * Binds category items to grid cells for CategoryListAdapter2. createViewHolder inflates the grid
 * binding. bindViewHolder fills in the cover, audio badge, title, count subtitle and checkbox.
 * bindPayloads redraws only the checkbox and its mask when the diff reports the checkbox payload.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import android.view.ViewGroup
import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import adapter.MultiTypeAdapter
import app.filetype.FileCategory
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getQuantityStringSafe
import com.veltanix.file.manager.explorer.base.utils.coil.loadImage
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryDirImageAudioVideoAsGridBinding
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListAdapter2.GridViewHolder
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem

class GridItemDelegate(
    private val adapter: CategoryListAdapter2
) : MultiTypeAdapter.ItemDelegate<CategoryItem, GridViewHolder> {

    override fun createViewHolder(context: Context, parent: ViewGroup): GridViewHolder {
        // The cast throws ClassCastException if the parent is not a RecyclerView.
        return GridViewHolder(
            binding = AppRecycleItemCategoryDirImageAudioVideoAsGridBinding.inflate(
                LayoutInflater.from(context),
                parent as RecyclerView
            )
        )
    }

    override fun bindPayloads(
        viewHolder: GridViewHolder,
        position: Int,
        item: CategoryItem,
        payloads: List<Any>
    ) {
        // Only the first payload is checked, and any other value leaves the cell unchanged.
        when (payloads.getOrNull(0)) {
            "PAYLOAD_CHECKBOX" -> {
                adapter.updateCheckbox(viewHolder.binding.ivCheckbox, viewHolder.binding.maskCheckbox, item)
            }
        }
    }

    override fun bindViewHolder(viewHolder: GridViewHolder, position: Int, item: CategoryItem) {
        viewHolder.binding.apply {
            // The placeholder follows the adapter's category. Categories other than audio, video
            // and image pass 0.
            ivCover.loadImage(
                item.cover, when (adapter.categoryType) {
                    FileCategory.Audio -> R.drawable.app_holder_audio_for_grid
                    FileCategory.Video -> R.drawable.app_holder_video_for_grid
                    FileCategory.Image -> R.drawable.app_holder_image_for_grid
                    else -> 0
                }
            )
            ivIcAudio.isVisible = adapter.categoryType == FileCategory.Audio
            // childCount is used as both the plural quantity and the format argument, so a count
            // of 1 picks the singular form of the photos, videos or audio string. Other categories
            // get an empty subtitle.
            val subtitle = when (adapter.categoryType) {
                FileCategory.Image -> getQuantityStringSafe(
                    id = R.plurals.app_photos,
                    quantity = item.childCount,
                    item.childCount
                )

                FileCategory.Video -> getQuantityStringSafe(
                    id = R.plurals.app_videos,
                    quantity = item.childCount,
                    item.childCount
                )

                FileCategory.Audio -> getQuantityStringSafe(
                    id = R.plurals.app_audio,
                    quantity = item.childCount,
                    item.childCount
                )

                else -> ""
            }

            tvTitle.setText(item.displayName)
            tvSubtitle.setText(subtitle)

            // Also runs on full binds, so a rebound cell matches the current selection mode and
            // checked state. The grid passes its mask view as well.
            adapter.updateCheckbox(ivCheckbox, maskCheckbox, item)
        }
    }
}
