/*
 * Shows the media folders of one category as a grid or list and opens a folder's file screen when
 * it is tapped. After creation, it collects the view mode and a combined sort string from
 * navigation state and pushes them into the view model, which reloads media only when the sort
 * type or direction actually changes. Whenever the view model emits an event, the current sort
 * config is written back under the same key. The adapter reads the view mode lazily from the view
 * model's flow, so a mode change needs no new adapter.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

import android.net.Uri
import android.view.View
import android.content.res.Resources
import android.util.TypedValue
import androidx.fragment.app.viewModels
import adapter.BaseListAdapter
import adapter.MultiTypeAdapter
import app.filetype.FileAction
import app.filetype.ToolbarAction
import app.filetype.ViewMode
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.veltanix.file.manager.explorer.base.utils.buildPath
import com.veltanix.file.manager.explorer.base.utils.getCurrentStateFlow
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListAdapter2
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator
import com.veltanix.file.manager.explorer.utils.SortType
import kotlinx.coroutines.flow.collectLatest

class CategoryImageAudioVideoDirListFragment : CategoryListFragment<CategoryImageAudioVideoDirListViewModel>() {

    override val viewModel: CategoryImageAudioVideoDirListViewModel by viewModels()
    override val categories: List<FileAction> = listOf()
    override val spanCount: Int = 3
    override val itemTypes: List<ToolbarAction> = listOf()
    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the entries are 0, 8, 0 and 8 dp, converted with
     * the system display metrics rather than the fragment's context.
     */
    override val listPadding = intArrayOf(0, TypedValue.applyDimension(1, 8f, Resources.getSystem().displayMetrics).toInt(), 0, TypedValue.applyDimension(1, 8f, Resources.getSystem().displayMetrics).toInt())
    /**
     * The first and third entries are 15 dp and the second and fourth are 10 dp, in the same order
     * as listPadding.
     */
    override val gridPadding = intArrayOf(
        TypedValue.applyDimension(1, 15f, Resources.getSystem().displayMetrics).toInt(),
        TypedValue.applyDimension(1, 10f, Resources.getSystem().displayMetrics).toInt(),
        TypedValue.applyDimension(1, 15f, Resources.getSystem().displayMetrics).toInt(),
        TypedValue.applyDimension(1, 10f, Resources.getSystem().displayMetrics).toInt()
    )

    override fun doAfterCreated() {
        super.doAfterCreated()
        viewLifecycleOwner.lifecycleScope.launch {
            // GRID is used when no value has been stored yet, and collectLatest drops work for an
            // older value once a newer one arrives.
            findNavController()?.getCurrentStateFlow("ARGS_LIST_VIEW_TYPE", ViewMode.GRID)?.collectLatest { viewType ->
                viewModel.setViewType(viewType)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            findNavController()?.getCurrentStateFlow(
                "ARGS_SORT_TYPEARGS_ASC",
                "ModificationTime_0"
            )?.collectLatest {
                // Format: "<sort type name>_<1 if ascending, else 0>"
                val sortAndAscString = it.split("_")
                // For the default "ModificationTime_0", this gives ModificationTime with asc
                // false; a prefix that names no SortType makes valueOf throw.
                val sort = SortType.valueOf(sortAndAscString[0])
                val asc = sortAndAscString[1] != "0"
                if (sort != viewModel.listConfig.sortType || asc != viewModel.listConfig.ascending) {
                    viewModel.listConfig.sortType = sort
                    viewModel.listConfig.ascending = asc
                    viewModel.reloadMedia(false)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.eventFlow.collectLatest {
                findNavController()?.apply {
                    val sortString = "${viewModel.listConfig.sortType.name}_${if (viewModel.listConfig.ascending) "1" else "0"}"
                    currentBackStackEntry?.savedStateHandle?.set("ARGS_SORT_TYPEARGS_ASC", sortString)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            loadViewType()
        }
    }

    override fun createSelectionManager(): BaseListAdapter<CategoryListViewModel.CategoryItem> {
        val adapter = CategoryListAdapter2(
            viewModel.categoryType,
            viewModeProvider = { viewModel.viewTypeFlow.value }
        )
        adapter.itemClickListener = object : MultiTypeAdapter.OnItemClickListener<CategoryListViewModel.CategoryItem> {
            override fun onItemClick(clickedAdapter: MultiTypeAdapter<CategoryListViewModel.CategoryItem>, view: View, position: Int) {
                // The navigation block is handed to handleItemClick, which decides whether it runs
                // for this position.
                adapter.handleItemClick(position) {
                    val navHostController = findNavController()
                    AppNavigator(navHostController)
                    val viewType = viewModel.categoryType
                    val path = adapter.getItem(position).path
                    navHostController?.navigate(
                        buildPath("CategoryImageAudioVideoListFileScreen", viewType.name, Uri.encode(path))
                    )
                }
            }
        }
        adapter.itemLongClickListener = object : MultiTypeAdapter.OnItemLongClickListener<CategoryListViewModel.CategoryItem> {
            override fun onItemLongClick(clickedAdapter: MultiTypeAdapter<*>, view: View, position: Int) {
                // A long press toggles the checked state of the item at this position and never
                // navigates.
                adapter.toggleChecked(position)
            }
        }
        return adapter
    }
}
