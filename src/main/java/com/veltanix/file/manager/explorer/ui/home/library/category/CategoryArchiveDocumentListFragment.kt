/*
 * Shows the archive or document files of one category and wires up the list adapter's
 * interactions. The view model supplies the category type and current view mode. The adapter reads
 * the view mode lazily. A tap goes through handleItemClick, which is given the open action to run.
 * A long press toggles the item's checked state. The extract button hands the item and its parent
 * directory to the shared fileViewModel.extractTo together with the child fragment manager and nav
 * controller.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

import adapter.BaseListAdapter
import adapter.MultiTypeAdapter
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.viewModels
import app.filetype.FileAction
import app.filetype.ToolbarAction
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListAdapter
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel
import com.veltanix.file.manager.explorer.utils.openFileItem

class CategoryArchiveDocumentListFragment : CategoryListFragment<CategoryArchiveDocumentListViewModel>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override val viewModel: CategoryArchiveDocumentListViewModel by viewModels()
    override val spanCount: Int = 3
    override val itemTypes: List<ToolbarAction> = listOf()
    override val categories: List<FileAction> = listOf()

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so only the second slot gets 8dp converted with the
     * system display metrics, for example 16 px at density 2.0.
     */
    override val listPadding: IntArray = intArrayOf(0, TypedValue.applyDimension(1, 8f, Resources.getSystem().displayMetrics).toInt(), 0, 0)

    /**
     * Each of the four slots gets 7.5dp, and toInt truncates the result, so at density 3.0 the
     * value 22.5 becomes 22 px.
     */
    override val gridPadding = intArrayOf(
        TypedValue.applyDimension(1, 7.5f, Resources.getSystem().displayMetrics).toInt(),
        TypedValue.applyDimension(1, 7.5f, Resources.getSystem().displayMetrics).toInt(),
        TypedValue.applyDimension(1, 7.5f, Resources.getSystem().displayMetrics).toInt(),
        TypedValue.applyDimension(1, 7.5f, Resources.getSystem().displayMetrics).toInt()
    )

    override fun createSelectionManager(): BaseListAdapter<CategoryListViewModel.CategoryItem> {
        // The view type is passed as a lambda reading viewTypeFlow.value, so the adapter always
        // sees the current mode instead of the mode at creation time.
        return CategoryListAdapter(viewModel.categoryType) { viewModel.viewTypeFlow.value }.apply {
            itemClickListener = object : MultiTypeAdapter.OnItemClickListener<CategoryListViewModel.CategoryItem> { override fun onItemClick(adapter: MultiTypeAdapter<CategoryListViewModel.CategoryItem>, v: View, position: Int) {
                handleItemClick(position) {
                    // The whole current list from the differ is passed along with the tapped item,
                    // so the opener gets its sibling files as well.
                    activity?.openFileItem(getItem(position), differ.currentList)
                }
            } }
            itemLongClickListener = object : MultiTypeAdapter.OnItemLongClickListener<CategoryListViewModel.CategoryItem> { override fun onItemLongClick(adapter: MultiTypeAdapter<*>, v: View, position: Int) {
                toggleChecked(position)
            } }

            childClickListeners[R.id.tv_extract] = object : MultiTypeAdapter.OnItemChildClickListener<CategoryListViewModel.CategoryItem> { override fun onItemChildClick(adapter: MultiTypeAdapter<CategoryListViewModel.CategoryItem>, v: View, position: Int) {
                val item    = getItem(position)
                val index   = DEFAULT_INDEX
                val fragmentManager = childFragmentManager
                val title   = getString(R.string.app_This_File_s_Path)

                // This keeps the parent directory, for example "/sdcard/Download/a.zip" becomes
                // "/sdcard/Download"; a path with no slash is returned unchanged.
                val mPath   = item.path.substringBeforeLast("/")
                fileViewModel.extractTo(fragmentManager,
                    title,
                    mPath,
                    findNavController(),
                    item)
            } }

        }
    }


}
