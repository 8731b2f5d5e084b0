package com.veltanix.file.manager.explorer.ui.home.library.category

import adapter.BaseListAdapter
import adapter.MultiTypeAdapter
import androidx.activity.p_2
import androidx.fragment.app.viewModels
import com.veltanix.file.manager.explorer.base.ui.launchIn
import com.veltanix.file.manager.explorer.base.utils.getPreviousStateFlow
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryAdapter
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem
import com.veltanix.file.manager.explorer.utils.openFileItem
import app.filetype.FileAction
import app.filetype.ToolbarAction
import app.filetype.ViewMode
import kotlinx.coroutines.flow.collectLatest

class CategoryImageAudioVideoFileListFragment :
    CategoryListFragment<CategoryImageAudioVideoFileListViewModel>() {

    override val viewModel: CategoryImageAudioVideoFileListViewModel by viewModels()
    override val spanCount = 4
    override val itemOffsetsA = intArrayOf(
        0, p_2.h(1, 8f).toInt(), 0, p_2.h(1, 8f).toInt()
    )
    override val itemOffsetsB = intArrayOf(
        p_2.h(1, -2f).toInt(),
        p_2.h(1, 8f).toInt(),
        p_2.h(1, -2f).toInt(),
        p_2.h(1, 8f).toInt()
    )
    override val menuItems = emptyList<FileAction>()
    override val filterItems = emptyList<ToolbarAction>()

    override fun createSelectionManager(): BaseListAdapter<CategoryItem> {
        return CategoryAdapter(viewModel.categoryType) {
            viewModel.viewTypeFlow.value
        }.apply {
            itemClickListener = MultiTypeAdapter.OnItemClickListener { _, _, position ->
                handleItemClick(position) {
                    activity?.openFileItem(getItem(position), differ.currentList)
                }
            }
            itemLongClickListener =
                MultiTypeAdapter.OnItemLongClickListener { _, _, position ->
                    toggleChecked(position)
                }
        }
    }

    override fun doAfterCreated() {
        super.doAfterCreated()

        launchIn {
            findNavController()?.getPreviousStateFlow(
                "ARGS_LIST_VIEW_TYPE", ViewMode.GRID
            )?.collectLatest {
                viewModel.setViewType(it)
            }
        }

        launchIn {
            restoreSort()
        }
        launchIn {
            observeSort()
        }
        launchIn {
            observeListViewType()
        }

        viewModel.subscribeData()
    }
}
