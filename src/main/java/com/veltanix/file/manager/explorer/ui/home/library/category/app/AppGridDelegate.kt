package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import adapter.MultiTypeAdapter
import com.veltanix.file.manager.explorer.base.utils.coil.loadImage
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryAppAsGridBinding
import kotlin.collections.p_2

class AppGridDelegate(
    val adapter: AppCategoryAdapter,
) : MultiTypeAdapter.ItemDelegate<Any, RecyclerView.ViewHolder> {

    override fun createViewHolder(context: Context, parent: RecyclerView): RecyclerView.ViewHolder {
        return AppCategoryAdapter.AppGridViewHolder(
            AppRecycleItemCategoryAppAsGridBinding.inflate(LayoutInflater.from(context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any) {
        val gridHolder: AppCategoryAdapter.AppGridViewHolder = holder as AppCategoryAdapter.AppGridViewHolder
        val apkFileEntity: ApkFileEntity = item as ApkFileEntity

        loadImage(gridHolder.binding.ivIcon, apkFileEntity.path, R.drawable.app_holder_app_for_category)

        gridHolder.binding.tvTitle.setText(apkFileEntity.displayName)

        gridHolder.binding.tvSubtitle.setText(formatSize(0, apkFileEntity.size) + ", " + apkFileEntity.versionName)
        AppCategoryAdapter.bindCheckbox(adapter, gridHolder.binding.ivCheckbox, apkFileEntity)
    }

    override fun onBindPayloads(holder: RecyclerView.ViewHolder, position: Int, item: Any, payloads: List<Any>) {
        val gridHolder: AppCategoryAdapter.AppGridViewHolder = holder as AppCategoryAdapter.AppGridViewHolder
        val apkFileEntity: ApkFileEntity = item as ApkFileEntity
        if (p_2.Z1(payloads) == "PAYLOAD_CHECKBOX") {
            AppCategoryAdapter.bindCheckbox(adapter, gridHolder.binding.ivCheckbox, apkFileEntity)
        }
    }
}
