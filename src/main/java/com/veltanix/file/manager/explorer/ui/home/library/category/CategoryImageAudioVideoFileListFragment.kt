/*
 * Shows category items as a four-column grid or a list; a click opens an item and a long press
 * toggles its selection. The view type is read under the key ARGS_LIST_VIEW_TYPE through
 * getPreviousStateFlow, with GRID as the default, and is passed to the view model. The adapter
 * reads it back from viewTypeFlow. doAfterCreated starts the view-type collector and three helper
 * coroutines on the view lifecycle scope, then calls subscribeData.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

import adapter.BaseListAdapter
import adapter.MultiTypeAdapter
import android.content.res.Resources
import android.util.TypedValue
import androidx.fragment.app.viewModels
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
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
    /**
     * Unit 1 in applyDimension is dip, converted with the system display metrics. On a density 2.0
     * screen, 8 dp becomes 16 px.
     */
    override val listPadding = intArrayOf(
        0, TypedValue.applyDimension(1, 8f, Resources.getSystem().displayMetrics).toInt(), 0, TypedValue.applyDimension(1, 8f, Resources.getSystem().displayMetrics).toInt()
    )
    /**
     * The grid uses -2 dp horizontally (-4 px at density 2.0) and 8 dp vertically.
     */
    override val gridPadding = intArrayOf(
        TypedValue.applyDimension(1, -2f, Resources.getSystem().displayMetrics).toInt(),
        TypedValue.applyDimension(1, 8f, Resources.getSystem().displayMetrics).toInt(),
        TypedValue.applyDimension(1, -2f, Resources.getSystem().displayMetrics).toInt(),
        TypedValue.applyDimension(1, 8f, Resources.getSystem().displayMetrics).toInt()
    )
    override val categories = emptyList<FileAction>()
    override val itemTypes = emptyList<ToolbarAction>()

    override fun createSelectionManager(): BaseListAdapter<CategoryItem> {
        return CategoryAdapter(viewModel.categoryType) {
            // The adapter gets a lambda rather than a value, so each call sees the view type
            // current at that moment.
            viewModel.viewTypeFlow.value
        }.apply {
            itemClickListener = object : MultiTypeAdapter.OnItemClickListener<CategoryItem> { override fun onItemClick(adapter: MultiTypeAdapter<CategoryItem>, view: View, position: Int) {
                // The block opens the clicked item with the whole current list passed alongside
                // it. handleItemClick decides whether the block runs.
                handleItemClick(position) {
                    activity?.openFileItem(getItem(position), differ.currentList)
                }
            } }
            itemLongClickListener =
                object : MultiTypeAdapter.OnItemLongClickListener<CategoryItem> { override fun onItemLongClick(adapter: MultiTypeAdapter<*>, view: View, position: Int) {
                    // A long press toggles the checked state instead of opening the item.
                    toggleChecked(position)
                } }
        }
    }

    override fun doAfterCreated() {
        super.doAfterCreated()

        // collectLatest forwards every view type received to setViewType.
        viewLifecycleOwner.lifecycleScope.launch {
            findNavController()?.getPreviousStateFlow(
                "ARGS_LIST_VIEW_TYPE", ViewMode.GRID
            )?.collectLatest {
                viewModel.setViewType(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each coroutine gets its own launch so that one long collection cannot hold up the
            // others. All of them are cancelled when the view lifecycle ends.
            RestoreSortCoroutine(this@CategoryImageAudioVideoFileListFragment).run()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            ObserveSortCoroutine(this@CategoryImageAudioVideoFileListFragment).run()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            ObserveListViewTypeCoroutine(this@CategoryImageAudioVideoFileListFragment).run()
        }

        // Loading is started here on every doAfterCreated call.
        viewModel.subscribeData()
    }
}
