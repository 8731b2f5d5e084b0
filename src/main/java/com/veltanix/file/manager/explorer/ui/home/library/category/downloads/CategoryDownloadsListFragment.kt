/*
 * Shows the Downloads category as a file list or grid with multi-selection, a paste bar and a
 * bottom operation menu. FileExtractorViewModel supplies page state, loading and view mode, which
 * initData collects into the list view. The adapter's selection state is combined into
 * selectionCountFlow, which drives PasteController, the bar visibility and FileModifierViewModel's
 * action list. initViews binds the view-model callbacks and builds breadcrumbs from the public
 * Downloads directory, initData wires the flows and Compose content, and onStart and onStop
 * refresh and save the list position.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import android.content.res.Resources
import android.os.Environment
import android.util.TypedValue
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.core.view.updatePaddingRelative
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.databinding.AppFragmentCategoryListBinding
import com.veltanix.file.manager.explorer.base.ui.rememberNavHeight
import com.veltanix.file.manager.explorer.base.ui.rememberNavPreferHeight
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.widget.FileListBottomMenuGroup
import com.veltanix.file.manager.explorer.widget.pastor.pasteBar
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.utils.file.FileExtractorViewModel
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import fastscroll.ItemSpacingDecoration
import app.filelist.FileListAdapter
import app.filetype.FileCategory
import app.filetype.ViewMode
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class CategoryDownloadsListFragment : ThemedFragment<AppFragmentCategoryListBinding>() {

    /**
     * Both view models are scoped to this fragment, so they survive view recreation but not
     * removal of the fragment.
     */
    internal val fileViewModel by viewModels<FileExtractorViewModel>()
    internal val transferViewModel by viewModels<FileModifierViewModel>()
    internal val downloadsPath = FileCategory.Download.categoryName()
    /**
     * Built lazily on first access, so the click listeners are created only then; the item click
     * listener gets both the adapter and this fragment.
     */
    internal val listAdapter by lazy {
        FileListAdapter(CurrentViewModeProvider(this)).apply {
            itemClickListener = ItemClickListener(this, this@CategoryDownloadsListFragment)
            itemLongClickListener = ItemLongClickListener(this)
        }
    }

    /**
     * -1 outside selection mode, otherwise the number of checked items.
     */
    internal val selectionCountFlow get() =
        listAdapter.selectionModeFlow.combine(listAdapter.checkedCount) { selecting, count -> if (selecting) count else -1 }

    // 4dp spacing between grid items
    private val spacingDecoration = ItemSpacingDecoration(
        dpToPx(4f),
        dpToPx(4f)
    )

    companion object {
        const val DEFAULT_INDEX = 0

        // Uses the system display metrics and truncates the result: at density 2.75, 4dp gives
        // 11.0 and so 11 px, while 2dp gives 5.5 and so 5 px.
        private fun dpToPx(dp: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
    }

    /**
     * Returns null when there is no binding or no layout manager. GridLayoutManager extends
     * LinearLayoutManager, so this also returns the manager in grid mode.
     */
    internal fun findLinearLayoutManager(): LinearLayoutManager? {
        return binding?.listView?.recyclerView?.layoutManager as? LinearLayoutManager
    }

    /**
     * Reads the current values instead of collecting, so it can be called from either flow below.
     * It returns early once the view binding is gone.
     */
    private fun updateBarVisibility() {
        val selectedCount = listAdapter.checkedCount.value
        val canPaste = PasteController.canPasteFlow.value
        val binding = binding ?: return

        binding.pasteBar.isVisible = canPaste
        binding.menuFileOperate.isVisible = selectedCount > 0
        // The shared shadow stays shown while either bar is shown. The paste bar and the menu can
        // be visible at the same time.
        binding.bottomShadow.isVisible = binding.pasteBar.isVisible || binding.menuFileOperate.isVisible
    }

    override fun onStart() {
        super.onStart()
        // Button states are recomputed on each start, because the clipboard may have changed while
        // the fragment was stopped.
        PasteController.updateButtonStates(FileCategory.Download, fileViewModel.currentPath)
        fileViewModel.updateEntryPosition(true, false)
    }

    override fun initViews() {
        addBackCallback(BackPressedHandler(this))
        fileViewModel.reloadWithMode(ScrollPositionProvider(this))
        transferViewModel.bindCallbacks(CurrentCategoryProvider(this), VisibilityToggleHandler(this))
        val downloadsEntity = BaseFileEntity(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        )
        fileViewModel.buildBreadcrumbs(FileListItem.FileItem(downloadsEntity))

        // Launched in the fragment's own scope rather than the view's, so it keeps running across
        // view recreation until the fragment is destroyed.
        lifecycleScope.launch { observeFiles(this@CategoryDownloadsListFragment) }
    }

    override fun initData() {
        // Precondition: initData must run after the view is inflated, or this throws.
        val binding = binding!!
        viewLifecycleOwner.lifecycleScope.launch {
            fileViewModel.pageStateFlow.collect {
                fileViewModel.updateCover(binding.listView, it, null)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            fileViewModel.loadingFlow.collect {
                binding.listView.setRefreshing(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            fileViewModel.viewModeFlow.collect {
                binding.listView.recyclerView.apply {
                    // The same decoration instance is always removed first, so switching to grid
                    // repeatedly never stacks the spacing twice.
                    removeItemDecoration(spacingDecoration)
                    when (it) {
                        ViewMode.LIST -> {
                            updatePaddingRelative(0, 0, 0, 0)
                            layoutManager = LinearLayoutManager(context)
                        }

                        ViewMode.GRID -> {
                            updatePaddingRelative(
                                dpToPx(8f),
                                dpToPx(2f),
                                dpToPx(8f),
                                dpToPx(2f)
                            )
                            addItemDecoration(spacingDecoration)
                            // In grid mode, items are laid out in three columns with 8dp side and
                            // 2dp vertical padding.
                            layoutManager = GridLayoutManager(context, 3)
                        }
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // A count of 0 or more means selection mode is on, even with nothing checked, and that
            // clears the paste state. A count of -1 leaves pending pastes alone.
            selectionCountFlow.collect { count ->
                if (count >= 0) PasteController.reset()
                updateBarVisibility()
                transferViewModel.updateActions(
                    fileViewModel.currentSegment,
                    count,
                    ArrayList(listAdapter.checkedItems().toList()
                        .map { (it as FileListItem.FileItem).file }))
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Paste availability changes independently of selection, so the bars are recomputed
            // here too.
            PasteController.canPasteFlow.collect { updateBarVisibility() }
        }

        binding.listView.bindAdapter(listAdapter) {
            fileViewModel.updateEntryPosition(false, true)
        }
        binding.pasteBar.setContent {
            // The bottom padding is the gap between the actual and preferred navigation heights.
            // The paste bar takes it as a raw number, while the menu below converts it with dp.
            val navHeight = rememberNavHeight()
            val navPreferHeight = rememberNavPreferHeight()
            TFTheme {
                // Pasting here lists the folder again through the modify callback.
                pasteBar(
                    extraPaddingBottom = navHeight.value - navPreferHeight.value,
                    onClickPaste = { transferViewModel.pasteHere() }
                )
            }
        }
        binding.appToolbar.setContent {
            ThemedDownloadsContentLambda(this@CategoryDownloadsListFragment).Content()
        }
        binding.menuFileOperate.setContent {
            val navHeight = rememberNavHeight()
            val navPreferHeight = rememberNavPreferHeight()
            TFTheme {
                FileListBottomMenuGroup(
                    transferViewModel.fileActions.value,
                    extraPaddingBottom = (navHeight.value - navPreferHeight.value).dp,
                    disabledMenuList = transferViewModel.barItems.value,
                    moreMenuTypeList = transferViewModel.selectionActions.value,
                    disabledMoreMenuList = transferViewModel.dialogItems.value,
                    onClick = MenuActionHandler(this@CategoryDownloadsListFragment)
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // The position is saved when the fragment stops, and onStart resumes from it through
        // updateEntryPosition.
        fileViewModel.saveCurrentPosition()
    }

}
