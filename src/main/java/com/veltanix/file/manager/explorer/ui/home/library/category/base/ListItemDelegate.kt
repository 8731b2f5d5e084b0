/*
 * Binds category items to list rows for CategoryListAdapter2, in the same way as GridItemDelegate
 * but with list placeholders. The subtitle adds a size after the count, and a divider separates
 * the rows. The checkbox is updated without a mask view, both on full binds and on the checkbox
 * payload.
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
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getQuantityStringSafe
import com.veltanix.file.manager.explorer.base.utils.coil.loadImage
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryDirImageAudioVideoAsListBinding
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListAdapter2.ListViewHolder
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem

class ListItemDelegate(
    private val adapter: CategoryListAdapter2
) : MultiTypeAdapter.ItemDelegate<CategoryItem, ListViewHolder> {
    /**
     * parent must be a RecyclerView, or the cast throws.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): ListViewHolder {
        return ListViewHolder(
            binding = AppRecycleItemCategoryDirImageAudioVideoAsListBinding.inflate(
                LayoutInflater.from(context),
                parent as RecyclerView
            )
        )
    }

    override fun bindPayloads(
        viewHolder: ListViewHolder,
        position: Int,
        item: CategoryItem,
        payloads: List<Any>
    ) {
        // Only the first payload is examined, and only the checkbox payload has an effect.
        when (payloads.getOrNull(0)) {
            "PAYLOAD_CHECKBOX" -> {
                adapter.updateCheckbox(viewHolder.binding.ivCheckbox, null, item)
            }
        }
    }

    override fun bindViewHolder(
        viewHolder: ListViewHolder, position: Int, item: CategoryItem
    ) {
        viewHolder.binding.apply {
            // Categories without a list placeholder here pass 0 to loadImage.
            ivCover.loadImage(
                item.cover, when (adapter.categoryType) {
                    FileCategory.Audio -> R.drawable.app_holder_audio_for_list
                    FileCategory.Video -> R.drawable.app_holder_video_for_list
                    FileCategory.Image -> R.drawable.app_holder_image_for_list
                    else -> 0
                }
            )

            ivIcAudio.isVisible = adapter.categoryType == FileCategory.Audio

            // For 3 items this builds the plural text, then a comma and two spaces, then
            // formatSize of item.size. The suffix is added even to the empty subtitle of other
            // categories.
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
            } + ",  ${formatSize(0, item.size)}"

            tvTitle.setText(item.displayName)
            tvSubtitle.setText(subtitle)

            // Hides the divider on the last row. With itemCount 5, positions 0 to 3 show it and
            // position 4 does not. Payload binds never change it.
            divider.isVisible = position < adapter.itemCount - 1

            // Passes null for the mask, so updateCheckbox only toggles the icon.
            adapter.updateCheckbox(ivCheckbox, null, item)
        }
    }
}
