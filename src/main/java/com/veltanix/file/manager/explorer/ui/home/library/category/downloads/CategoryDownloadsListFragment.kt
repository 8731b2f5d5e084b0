package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import android.os.Environment
import androidx.activity.p_2
import androidx.compose.animation.core.k0_2
import androidx.compose.ui.res.stringResource
import androidx.core.view.isVisible
import androidx.core.view.updatePaddingRelative
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.databinding.AppFragmentCategoryListBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.utils.file.FileExtractorViewModel
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import fastscroll.ItemSpacingDecoration
import app.filelist.FileListAdapter
import app.filetype.FileCategory
import app.filetype.ViewMode
import kotlin.collections.p_2 as CollectionHelpers

class CategoryDownloadsListFragment : ThemedFragment<AppFragmentCategoryListBinding>() {

    private val fileViewModel by viewModels<FileExtractorViewModel>()
    private val transferViewModel by viewModels<FileModifierViewModel>()
    private val downloadsPath = FileCategory.Download.categoryName
    /**
     * Built lazily because its click listener takes a reference to this fragment; the adapter is
     * created on first access.
     */
    private val listAdapter by lazy {
        FileListAdapter(CurrentFilesProvider(this)).apply {
            onItemClickListener = ItemClickListener(this, this@CategoryDownloadsListFragment)
            onItemLongClickListener = ItemLongClickListener(this)
        }
    }

    // 4dp spacing between grid items
    private val spacingDecoration = ItemSpacingDecoration(
        p_2.h(1, 4f).toInt(),
        p_2.h(1, 4f).toInt()
    )

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so this also matches in grid mode; it returns
     * null once _binding is cleared.
     */
    private fun findLinearLayoutManager(): LinearLayoutManager? {
        return _binding?.listView?.recyclerView?.layoutManager as? LinearLayoutManager
    }

    /**
     * Reads the current value of both flows, so either collector can call it and the bars reflect
     * both states.
     */
    private fun updateBarVisibility() {
        val selectedCount = listAdapter.selectionCountFlow.value
        val canPaste = PasteController.canPasteFlow.value

        binding.pasteBar.isVisible = canPaste
        binding.menuFileOperate.isVisible = selectedCount > 0
        // Reads the visibility just set on both bars, so it must stay after those two assignments;
        // the shadow shows whenever either bar is shown.
        binding.bottomShadow.isVisible = binding.pasteBar.isVisible || binding.menuFileOperate.isVisible
    }

    override fun A() {
        super.A()
        // Paste button states are recomputed against the current path, which may differ from the
        // root after navigation.
        PasteController.updateButtonStates(FileCategory.Download, fileViewModel.currentPath)
        fileViewModel.updateEntryPosition(true, false)
    }

    override fun initViews() {
        addBackCallback(BackPressedHandler(this))
        fileViewModel.reloadWithMode(ReloadCallback(this))
        transferViewModel.bindCallbacks(CurrentCategoryProvider(this), VisibilityToggleHandler(this))
        // The listing is rooted at the public Downloads directory, and the breadcrumbs start from
        // that entry.
        val downloadsEntity = BaseFileEntity(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        )
        fileViewModel.buildBreadcrumbs(FileListItem.FileItem(downloadsEntity))

        launchInScope(this, ObserveFilesCoroutine(this, null))
    }

    override fun doAfterViewCreated() {
        k0_2.e0(this) {
            k0_2.F(fileViewModel.pageStateFlow) {
                fileViewModel.updateCover(binding.listView, it, null)
            }
        }
        k0_2.e0(this) {
            k0_2.F(fileViewModel.loadingFlow) {
                binding.listView.setRefreshing(it)
            }
        }
        k0_2.e0(this) {
            k0_2.F(fileViewModel.viewModeFlow) {
                binding.listView.recyclerView.apply {
                    // The spacing decoration is removed before every mode switch, so repeated GRID
                    // emissions never stack it and LIST mode never keeps it.
                    removeItemDecoration(spacingDecoration)
                    when (it) {
                        ViewMode.LIST -> {
                            // List mode drops the grid padding so rows span the full width.
                            updatePaddingRelative(0, 0, 0, 0)
                            layoutManager = LinearLayoutManager(context)
                        }

                        ViewMode.GRID -> {
                            updatePaddingRelative(
                                p_2.h(1, 8f).toInt(),
                                p_2.h(1, 2f).toInt(),
                                p_2.h(1, 8f).toInt(),
                                p_2.h(1, 2f).toInt()
                            )
                            addItemDecoration(spacingDecoration)
                            // Grid mode lays items out in three columns.
                            layoutManager = GridLayoutManager(context, 3)
                        }
                    }
                }
            }
        }
        k0_2.e0(this) {
            k0_2.F(listAdapter.selectionCountFlow) { count ->
                if (count >= 0) PasteController.reset()
                updateBarVisibility()
                transferViewModel.updateActions(
                    fileViewModel.currentSegment,
                    listAdapter.selectionCountFlow.value,
                    CollectionHelpers.U1(listAdapter.checkedItems())
                        .map { (it as FileListItem.FileItem).file })
            }
        }
        k0_2.e0(this) {
            k0_2.F(PasteController.canPasteFlow) { updateBarVisibility() }
        }

        binding.listView.bindAdapter(listAdapter) {
            fileViewModel.updateEntryPosition(false, true)
        }
        binding.pasteBar.setContent {
            ThemedPastorContent(
                PastorConfig.Builder(FileCategory.Download) { fileViewModel.currentPath }
                    .onPasteComplete { fileViewModel.reloadWithMode(avoidFlicker = true) }
                    .setTypeLabels(stringResource(R.string.cut), stringResource(R.string.copy))
                    .build()
            )
        }
        binding.appToolbar.setContent {
            ThemedDownloadsContentLambda()
        }
        binding.menuFileOperate.setContent {
            ThemedContent(
                R.menu.menu_file_operate,
                BottomMenuClickListener(
                    this@CategoryDownloadsListFragment,
                    fileViewModel,
                    transferViewModel,
                    listAdapter
                )
            )
        }
    }

    override fun y() {
        super.y()
        fileViewModel.saveCurrentPosition()
    }

}
