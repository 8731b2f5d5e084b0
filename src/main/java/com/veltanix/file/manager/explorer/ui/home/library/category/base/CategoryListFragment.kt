/*
 * Shows one category of files as a list or a grid, with its view model's flows driving what is on
 * screen. initViews registers back handling, binds file-operation callbacks and starts a first
 * media load. initData collects page state, loading, view mode, selection count and paste
 * availability into the binding, binds the selection adapter and sets Compose content for the
 * paste bar, toolbar and operation menu. Subclasses supply the view model, adapter, paddings, span
 * count and action lists, and doAfterCreated runs after all of that. Selection changes and paste
 * changes both call one shared update, so the bars always reflect both.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import adapter.BaseListAdapter
import android.content.res.Resources
import android.util.TypedValue
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.filetype.FileCategory
import app.filetype.ViewMode
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.filetype.FileAction
import app.filetype.ToolbarAction
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.databinding.AppFragmentCategoryListBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.widget.EmptyView
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import fastscroll.ListDividerDecoration

/**
 * Abstract Base Fragment for displaying categorized file lists (Photos, Videos, Audio, etc.)
 */
abstract class CategoryListFragment<out VM : CategoryListViewModel> : ThemedFragment<AppFragmentCategoryListBinding>() {
    companion object {
        const val INITIAL_INDEX = 0
    }

    abstract val viewModel: VM
    val fileViewModel by viewModels<FileModifierViewModel>()

    /**
     * The adapter is created lazily on first use, so the abstract factory runs after the subclass
     * has finished initializing rather than during this base constructor.
     */
    val selection by lazy { createSelectionManager() }
    abstract fun createSelectionManager(): BaseListAdapter<CategoryListViewModel.CategoryItem>

    // Assets for UI decorations
    val itemDecoration = ListDividerDecoration(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68f, Resources.getSystem().displayMetrics).toInt())
    /**
     * setPaddingRelative reads this as start, top, end, bottom, so it needs at least four entries;
     * the same holds for gridPadding.
     */
    abstract val listPadding: IntArray

    abstract val spanCount: Int
    abstract val gridPadding: IntArray

    abstract val itemTypes: List<ToolbarAction>
    abstract val categories: List<FileAction>

    /**
     * The operation menu shows only when one or more items are checked, and the shadow shows when
     * either bar is visible; for example, no selection and nothing to paste hides all three.
     */
    private fun updateBarVisibility() {
        val count = selection.selectedCount.value
        // This is called from collectors started in the view lifecycle scope.
        val binding = binding!!
        binding.pasteBar.isVisible = PasteController.canPasteFlow.value
        binding.menuFileOperate.isVisible = count > INITIAL_INDEX
        binding.bottomShadow.isVisible = binding.pasteBar.isVisible || binding.menuFileOperate.isVisible
    }

    /**
     * The paste button states are refreshed for this category and path on every start; the method
     * is final so subclasses cannot skip this.
     */
    final override fun onStart() {
        super.onStart()
        val path = viewModel.currentPath
        val type = viewModel.categoryType
        PasteController.updateButtonStates(type, path)
    }

    override fun initViews() {
        // Back press leaves selection mode.
        // Outside selection mode it leaves search, then the screen.
        addBackCallback(BackPressHandler(this))

        fileViewModel.bindCallbacks(
            LoadItemsAction(this),
            DismissLoadingLambda(this)
        )

        launchInScope {
            // The lambda passed to bindAdapter below calls reloadMedia with true instead.
            viewModel.reloadMedia(false)
        }
    }

    /**
     * Subclasses add their own collectors here; it runs at the end of initData, once the views
     * exist.
     */
    open fun doAfterCreated() {}

    final override fun initData() {
        val binding = binding!!
        val lifecycleScope = viewLifecycleOwner.lifecycleScope

        lifecycleScope.launch {
            viewModel.pageStateFlow.collect { state ->
                viewModel.setLoading(false)

                when (state) {
                    // A failure leaves whatever cover is currently shown in place.
                    PageState.FAIL -> {}
                    PageState.COMPLETE -> {
                        binding.listView.hideCover()
                    }
                    PageState.EMPTY -> {
                        // The empty text depends on the search keyword and the category
                        val emptyRes = if (viewModel.searchKeyword.value.isEmpty()) {
                            // With an empty keyword the text follows the category, for example
                            // Audio gives app_Empty_Audio; with any keyword it is app_No_results
                            // whatever the category.
                            when (viewModel.categoryType) {
                                FileCategory.Audio -> R.string.app_Empty_Audio
                                FileCategory.Video -> R.string.app_Empty_Videos
                                FileCategory.Image -> R.string.app_Empty_Photos
                                FileCategory.Document -> R.string.app_Empty_Document
                                FileCategory.Archive -> R.string.app_Empty_Archives
                                else -> R.string.app_Empty_File
                            }
                        } else R.string.app_No_results
                        binding.listView.setCover {
                            EmptyView(R.drawable.app_svg_icon_empty_file, stringResource(emptyRes))
                        }
                    }
                    PageState.COVER_LOADING -> {
                        binding.listView.setCover { CircularProgressIndicator() }
                    }
                    else -> {}
                }
            }
        }

        lifecycleScope.launch { viewModel.loadingFlow.collect { binding.listView.setRefreshing(it) } }

        lifecycleScope.launch {
            viewModel.viewTypeFlow.collect {
                binding.listView.recyclerView.run {
                    // The divider is removed first so switching to LIST more than once never
                    // stacks dividers, and GRID ends up with none.
                    removeItemDecoration(itemDecoration)
                    when (it) {
                        ViewMode.LIST -> {
                            setPaddingRelative(
                                listPadding[0], listPadding[1], listPadding[2], listPadding[3]
                            )
                            addItemDecoration(itemDecoration)
                            // A new layout manager is set on every emission, including when the
                            // mode is unchanged.
                            layoutManager = LinearLayoutManager(context)
                        }
                        ViewMode.GRID -> {
                            setPaddingRelative(
                                gridPadding[0], gridPadding[1], gridPadding[2], gridPadding[3]
                            )
                            layoutManager = GridLayoutManager(context, spanCount)
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            selection.selectedCount.collect { count ->
                if (count >= INITIAL_INDEX) {
                    // Any emitted count of zero or more resets the paste controller before the
                    // bars are updated.
                    PasteController.reset()
                }
                updateBarVisibility()

                val items = selection.checkedItems()
                // An empty selection launches no menu update.
                if (items.isNotEmpty()) {
                    // These are fresh on each emission; LinkedHashSet drops duplicate actions and
                    // keeps the order in which they were added.
                    val typeMap = LinkedHashSet<FileAction>()
                    val categoryMap = LinkedHashSet<FileAction>()

                    // Works out which bar and "more" actions the checked items disable.
                    lifecycleScope.launch(block = UpdateBottomMenuCoroutine(this@CategoryListFragment, typeMap, categoryMap, items))
                }
            }
        }

        lifecycleScope.launch {
            PasteController.canPasteFlow.collect {
                updateBarVisibility()
            }
        }

        lifecycleScope.launch(block = CollectFlowCoroutine(this))

        // The refresh lambda reloads the media and then leaves selection mode.
        binding.listView.bindAdapter(selection) {
            viewModel.reloadMedia(true)
            selection.setSelectionMode(false)
        }

        binding.pasteBar.setContent(ThemedContentLambda)

        binding.appToolbar.setContent { CategoryThemeLambda(this).invoke() }
        binding.menuFileOperate.setContent { CategoryScreenComposable(this).invoke() }

        // This runs last, after every collector and all Compose content above are set up.
        doAfterCreated()
    }
}
