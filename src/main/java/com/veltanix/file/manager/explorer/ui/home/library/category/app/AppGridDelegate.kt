/*
 * Binds ApkFileEntity items to grid cells. createViewHolder inflates the grid item layout.
 * bindViewHolder fills the icon, title, size-and-version subtitle and checkbox. bindPayloads
 * redraws only the checkbox. Checkbox state is drawn through AppCategoryAdapter.bindCheckbox with
 * the owning adapter passed in, so selection is read from that adapter and not kept here.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.MultiTypeAdapter
import com.veltanix.file.manager.explorer.base.utils.coil.loadImage
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryAppAsGridBinding

class AppGridDelegate(
    val adapter: AppCategoryAdapter,
) : MultiTypeAdapter.ItemDelegate<ApkFileEntity, RecyclerView.ViewHolder> {

    override fun createViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        // The parent is cast to RecyclerView, so passing any other ViewGroup throws
        // ClassCastException before inflation.
        return AppCategoryAdapter.AppGridViewHolder(
            AppRecycleItemCategoryAppAsGridBinding.inflate(LayoutInflater.from(context), parent as RecyclerView)
        )
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ApkFileEntity) {
        val gridHolder: AppCategoryAdapter.AppGridViewHolder = holder as AppCategoryAdapter.AppGridViewHolder
        val apkFileEntity: ApkFileEntity = item as ApkFileEntity

        gridHolder.binding.ivIcon.loadImage(apkFileEntity.path, R.drawable.app_holder_app_for_category)

        gridHolder.binding.tvTitle.setText(apkFileEntity.displayName)

        gridHolder.binding.tvSubtitle.setText(formatSize(0, apkFileEntity.size) + ", " + apkFileEntity.versionName)
        AppCategoryAdapter.bindCheckbox(adapter, gridHolder.binding.ivCheckbox, apkFileEntity)
    }

    override fun bindPayloads(holder: RecyclerView.ViewHolder, position: Int, item: ApkFileEntity, payloads: List<Any>) {
        val gridHolder: AppCategoryAdapter.AppGridViewHolder = holder as AppCategoryAdapter.AppGridViewHolder
        val apkFileEntity: ApkFileEntity = item as ApkFileEntity
        // Only the first payload is inspected. If it is "PAYLOAD_CHECKBOX", just the checkbox is
        // rebound. Any other first payload, or an empty list, leaves the cell unchanged here.
        if (payloads.firstOrNull() == "PAYLOAD_CHECKBOX") {
            AppCategoryAdapter.bindCheckbox(adapter, gridHolder.binding.ivCheckbox, apkFileEntity)
        }
    }
}
