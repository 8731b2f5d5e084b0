/*
 * Shows each BaseFileEntity as a small image tile in a RecyclerView. The adapter registers one
 * delegate, under type 0. That delegate builds the tile view in code, with no layout file, and
 * loads the entity's resolvedPath into it. Partial updates are not handled separately, so they
 * redo the full bind.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import adapter.MultiTypeAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.coil.loadImage
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import common.AppUtils
import common.appContext

class ImageAdapter : MultiTypeAdapter<BaseFileEntity>() {
    init {
        registerDelegate(0, ImageViewHolder::class.java, ImageAdapterDelegate())
    }

    class ImageViewHolder(val imageView:ImageView):RecyclerView.ViewHolder(imageView)

    class ImageAdapterDelegate:MultiTypeAdapter.ItemDelegate<BaseFileEntity, ImageViewHolder>{
        override fun createViewHolder(
            context: Context,
            parent: ViewGroup
        ): ImageViewHolder {
            val view = DrawableNotifyingImageView(context)
            // The tile is fixed at 29 by 28 dp. Each side is converted to whole pixels by
            // truncating with toInt.
            view.layoutParams = ViewGroup.LayoutParams(AppUtils.dpToPx(context, 29f).toInt(), AppUtils.dpToPx(context, 28f).toInt())
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.setBackgroundResource(R.color.app_color_file_bg)
            // The left inset is converted with the application's display metrics, and the right
            // inset with AppUtils and this view's context. Top and bottom padding stay zero.
            view.setPadding(TypedValue.applyDimension(1, 0.5f, appContext().resources.displayMetrics).toInt(),0, AppUtils.dpToPx(context, 0.5f).toInt(),0)
            return ImageViewHolder(view)
        }

        override fun bindPayloads(
            holder: ImageViewHolder,
            position: Int,
            item: BaseFileEntity,
            payloads: List<Any>
        ) {
            // Payloads are ignored, so any partial change reloads the whole image through the
            // normal bind.
            bindViewHolder(holder, position, item)
        }

        override fun bindViewHolder(
            holder: ImageViewHolder,
            position: Int,
            item: BaseFileEntity
        ) {
            // Loads resolvedPath into the tile and passes the grid placeholder drawable along with
            // it.
            holder.imageView.loadImage(item.resolvedPath, R.drawable.app_holder_image_for_grid)
        }

    }
}
