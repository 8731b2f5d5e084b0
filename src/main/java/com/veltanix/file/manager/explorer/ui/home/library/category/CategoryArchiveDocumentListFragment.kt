package com.veltanix.file.manager.explorer.ui.home.library.category

import adapter.BaseListAdapter
import adapter.MultiTypeAdapter
import androidx.activity.p_2
import androidx.fragment.app.viewModels
import app.filetype.FileAction
import app.filetype.ToolbarAction
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListAdapter
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel
import com.veltanix.file.manager.explorer.utils.openFileItem

class CategoryArchiveDocumentListFragment : CategoryListFragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override val viewModel: CategoryArchiveDocumentListViewModel by viewModels()
    override val spanCount: Int = 3
    override val itemTypes: List<ToolbarAction> = listOf()
    override val categories: List<FileAction> = listOf()

    override val listPadding: IntArray = intArrayOf(0, p_2.h(1, 8f).toInt(), 0, 0)

    override val gridPadding = intArrayOf(
        p_2.h(1, 7.5f).toInt(),
        p_2.h(1, 7.5f).toInt(),
        p_2.h(1, 7.5f).toInt(),
        p_2.h(1, 7.5f).toInt()
    )

    override fun createSelectionManager(): BaseListAdapter<CategoryListViewModel.CategoryItem> {
        return CategoryListAdapter(viewModel.categoryType) { viewModel.viewTypeFlow.value }.apply {
            itemClickListener = MultiTypeAdapter.OnItemClickListener { adapter, v, position ->
                runItemAction(position) {
                    activity?.openFileItem(getItem(position), differ.currentList)
                }
            }
            itemLongClickListener = MultiTypeAdapter.OnItemLongClickListener { adapter, v, position ->
                toggleSelection(position)
            }

            childClickListeners[R.id.tv_extract] = MultiTypeAdapter.OnItemChildClickListener { adapter, v, position ->
                val item    = getItem(position)
                val index   = DEFAULT_INDEX
                val fragmentManager = childFragmentManager
                val title   = getString(R.string.app_This_File_s_Path)

                val mPath   = item.path.substringBeforeLast("/")
                fileViewModel.extractTo(fragmentManager,
                    title,
                    mPath,
                    findNavController(),
                    item)
            }

        }
    }


}
