/*
 * Binds ApkFileEntity items to list rows. createViewHolder inflates the list item layout, and
 * bindViewHolder fills the icon, title, size-and-version subtitle, divider and checkbox.
 * bindPayloads redraws only the checkbox. Checkbox state is drawn through
 * AppCategoryAdapter.bindCheckbox with the owning adapter, so selection is read from that adapter.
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
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryAppAsListBinding

class AppListDelegate(
    val adapter: AppCategoryAdapter,
) : MultiTypeAdapter.ItemDelegate<ApkFileEntity, RecyclerView.ViewHolder> {

    override fun createViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        // The parent is cast to RecyclerView, so any other ViewGroup throws ClassCastException.
        return AppCategoryAdapter.AppListViewHolder(
            AppRecycleItemCategoryAppAsListBinding.inflate(LayoutInflater.from(context), parent as RecyclerView)
        )
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ApkFileEntity) {
        val listHolder: AppCategoryAdapter.AppListViewHolder = holder as AppCategoryAdapter.AppListViewHolder
        val apkFileEntity: ApkFileEntity = item as ApkFileEntity

        listHolder.binding.ivIcon.loadImage(apkFileEntity.path, R.drawable.app_holder_app_for_category)

        listHolder.binding.tvTitle.setText(apkFileEntity.displayName)

        // The divider set just below uses 0 (VISIBLE) and 8 (GONE). With itemCount 5, positions 0
        // to 3 show it and position 4 hides it.
        listHolder.binding.tvSubtitle.setText(formatSize(0, apkFileEntity.size) + ", " + apkFileEntity.versionName)
        // The last row has no divider
        listHolder.binding.divider.setVisibility(if (position < adapter.itemCount - 1) 0 else 8)

        AppCategoryAdapter.bindCheckbox(adapter, listHolder.binding.ivCheckbox, apkFileEntity)
    }

    override fun bindPayloads(holder: RecyclerView.ViewHolder, position: Int, item: ApkFileEntity, payloads: List<Any>) {
        val listHolder: AppCategoryAdapter.AppListViewHolder = holder as AppCategoryAdapter.AppListViewHolder
        val apkFileEntity: ApkFileEntity = item as ApkFileEntity
        // Only the first payload is checked. "PAYLOAD_CHECKBOX" rebinds the checkbox alone, and
        // the divider and text are left as they are.
        if (payloads.firstOrNull() == "PAYLOAD_CHECKBOX") {
            AppCategoryAdapter.bindCheckbox(adapter, listHolder.binding.ivCheckbox, apkFileEntity)
        }
    }
}
