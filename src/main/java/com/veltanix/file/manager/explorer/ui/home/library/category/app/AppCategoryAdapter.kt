/*
 * Shows APK entries in a RecyclerView as either grid cells or list rows, picking the layout from
 * the view mode the provider reports each time a view type is resolved. The init block registers
 * both row delegates and the type resolver, keyed by the hash code of each binding class.
 * AppItemViewTypeResolver must return exactly those keys. Items are the same when their package
 * names match, and their content is equal when their version names match. A change in only the
 * checked flag yields a checkbox payload, so a row can refresh just that part. bindCheckbox draws
 * the selection mark from the adapter's check mode and the item's checked flag.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.widget.ImageView
import adapter.BaseListAdapter
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryAppAsGridBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryAppAsListBinding

/**
 * 应用分类列表适配器
 *
 * 支持网格和列表两种视图模式，提供以下功能：
 * - 多类型视图支持（网格/列表模式）
 * - 应用选择和长按操作
 * - 优化的局部刷新机制（使用Payload）
 * - 基于包名和版本的项目比较
 */
class AppCategoryAdapter(
    // 视图模式提供者，用于确定当前使用网格还是列表模式
    val viewModeProvider: CurrentViewModeProvider
) : BaseListAdapter<ApkFileEntity>() {


    /**
     * The view type keys are class hash codes computed at runtime. The resolver computes them the
     * same way, so any change to how keys are made must be applied to both sides.
     */
    init {
        // 注册列表和网格两种视图类型的代理
        registerDelegate(
            viewType = AppRecycleItemCategoryAppAsListBinding::class.hashCode(),
            clazz = AppListViewHolder::class.java,
            delegate = AppListDelegate(adapter = this)
        )
        registerDelegate(
            viewType = AppRecycleItemCategoryAppAsGridBinding::class.hashCode(),
            clazz = AppGridViewHolder::class.java,
            delegate = AppGridDelegate(adapter = this)
        )
        // 设置项目类型解析器，确定每个项目使用的视图类型
        itemTypeResolver = AppItemViewTypeResolver(adapter = this)
    }
    
    // 项目标识比较器，用于确定项目身份
    private val itemSameComparator = AppItemIdComparator

    // 项目内容比较器，用于确定内容是否变化
    private val contentsComparator = AppContentsComparator

    private val checkboxPayloadProvider = CheckboxPayloadProvider

    override fun getItemSameCallback(): (ApkFileEntity, ApkFileEntity) -> Boolean {
        return itemSameComparator
    }

    override fun getContentSameCallback(): (ApkFileEntity, ApkFileEntity) -> Boolean {
        return contentsComparator
    }

    // 变更负载提供者，用于确定需要局部更新的内容
    override fun changePayload(): (ApkFileEntity, ApkFileEntity) -> Any? {
        return checkboxPayloadProvider
    }

    /**
     * 应用网格视图持有者
     * 使用DataBinding管理应用应用网格视图项的UI
     */
    class AppGridViewHolder(val binding: AppRecycleItemCategoryAppAsGridBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * 应用列表视图持有者
     * 使用DataBinding管理应用应用列表视图项的UI
     */
    class AppListViewHolder(val binding: AppRecycleItemCategoryAppAsListBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * 绑定复选框视图状态
         * 根据选择模式和项目选中状态更新UI
         */
        fun bindCheckbox(
            adapter: AppCategoryAdapter,
            itemCheckbox: ImageView,
            item: ApkFileEntity
        ) {
            // Outside check mode the box is hidden and its drawable is left unchanged. A drawable
            // is only chosen while the box is shown.
            itemCheckbox.isVisible = adapter.isCheckMode
            if (itemCheckbox.isVisible) {
                itemCheckbox.setImageResource(
                    if (item.isChecked) R.drawable.app_svg_cb_round_checked
                    else R.drawable.app_svg_cb_round_uncheck
                )
            }
        }
    }

}
