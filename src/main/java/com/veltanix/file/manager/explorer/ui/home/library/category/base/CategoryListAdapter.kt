/*
 * Binds document or archive items to a RecyclerView in list or grid layout. Two delegates are
 * registered under the hash codes of their binding classes, and ItemViewTypeResolver returns those
 * same hash codes, so the current view mode selects the delegate. Path equality, content equality
 * and a checkbox payload function are handed to BaseListAdapter as its comparison callbacks. The
 * companion helpers take the adapter as an explicit parameter, so row binders can reuse them for
 * selection visuals and icons.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import adapter.BaseListAdapter
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.widget.container.KdTextView
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileArchiveDocumentAsGridBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemCategoryFileArchiveDocumentAsListBinding
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem
import app.filetype.FileCategory
import app.filetype.ViewMode

class CategoryListAdapter(
    val categoryType: FileCategory,
    val viewModeProvider: () -> ViewMode,
) :
    BaseListAdapter<CategoryItem>() {
    private val pathComparator = ItemPathComparator

    private val contentComparator = ItemContentComparator

    private val payloadComparator = CheckboxPayloadFunction

    init {
        // This key must equal the value ItemViewTypeResolver returns for list mode, so changing
        // one requires changing the other.
        registerDelegate(
            AppRecycleItemCategoryFileArchiveDocumentAsListBinding::class.java.hashCode(),
            ListItemHolder::class.java,
            CategoryListAdapterDelegate(this)
        )
        registerDelegate(
            AppRecycleItemCategoryFileArchiveDocumentAsGridBinding::class.java.hashCode(),
            GridItemHolder::class.java,
            CategoryGridAdapterDelegate(this)
        )

        // This is set after both delegates exist. The resolver asks viewModeProvider on every
        // lookup, so a mode change applies at the next type lookup.
        itemTypeResolver = ItemViewTypeResolver(this)
    }

    /**
     * Two entries count as the same item exactly when their paths are equal, so an item whose path
     * changes counts as a different item.
     */
    override fun getItemSameCallback(): (CategoryItem, CategoryItem) -> Boolean {
        return pathComparator
    }

    override fun getContentSameCallback(): (CategoryItem, CategoryItem) -> Boolean {
        return contentComparator
    }

    override fun changePayload(): (CategoryItem, CategoryItem) -> Any? {
        return payloadComparator
    }

    class ListItemHolder(val binding: AppRecycleItemCategoryFileArchiveDocumentAsListBinding) :
        RecyclerView.ViewHolder(binding.root)

    class GridItemHolder(val binding: AppRecycleItemCategoryFileArchiveDocumentAsGridBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Sets one row's selection visuals; tvExtract may be null for layouts that have no extract
         * label.
         */
        fun bindItemSelection(
            adapter: CategoryListAdapter,
            ivSelect: ImageView,
            tvExtract: KdTextView?,
            item: CategoryItem
        ) {
            // The extract label shows only for archives outside selection mode. An Archive list in
            // selection mode hides it, and so does every Document list.
            tvExtract?.visibility = if (adapter.categoryType == FileCategory.Archive && !adapter.isSelectionMode()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            ivSelect.visibility = if (adapter.isSelectionMode()) View.VISIBLE else View.GONE
            // The checkbox image is updated only while it is visible, so a hidden checkbox keeps
            // whatever drawable it last had.
            if (ivSelect.visibility == View.VISIBLE) {
                ivSelect.setImageResource(
                    if (item.isChecked) R.drawable.app_svg_cb_round_checked else R.drawable.app_svg_cb_round_uncheck
                )
            }
        }

        /**
         * Picks a drawable id from the adapter's category and, for documents only, from the item's
         * ext.
         */
        fun iconForItem(adapter: CategoryListAdapter, item: CategoryItem): Int {
            return when (adapter.categoryType) {
                FileCategory.Document -> {
                    // Matching is exact: "docx" maps to the doc icon, while "md" or "PDF" fall
                    // through to the code icon.
                    when (item.ext) {
                        "doc", "docx" -> R.drawable.app_svg_file_documents_doc
                        "pdf" -> R.drawable.app_svg_file_documents_pdf
                        "ppt", "pptx" -> R.drawable.app_svg_file_documents_ppt
                        "txt" -> R.drawable.app_svg_file_documents_txt
                        "xls", "xlsx" -> R.drawable.app_svg_file_documents_xls
                        else -> R.drawable.app_svg_file_documents_code
                    }
                }

                FileCategory.Archive -> {
                    R.drawable.app_svg_file_archive
                }

                else -> {
                    // Any category other than Document or Archive is rejected, with the item's
                    // string form as the message.
                    throw IllegalArgumentException("$item")
                }
            }
        }
    }

}
