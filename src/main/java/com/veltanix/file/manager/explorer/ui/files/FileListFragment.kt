package com.veltanix.file.manager.explorer.ui.files

import app.filelist.FileListAdapter
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrafen.lib.filemanager.local.StorageType
import com.renrafen.lib.filemanager.local.getStorageVolumesFlow
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider
import com.renrafen.lib.filemanager.net.Protocol
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.base.ui.setPageState
import com.veltanix.file.manager.explorer.databinding.AppFragmentFileListBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.utils.file.ModifierViewModel
import com.veltanix.file.manager.explorer.widget.PathSegment
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.filetype.FileCategory
import app.filetype.ToolbarAction
import app.filetype.ViewMode

class FileListFragment : ThemedFragment<AppFragmentFileListBinding>() {
    private val fileViewModel: ModifierViewModel by viewModels()
    private val operateViewModel: FileModifierViewModel by viewModels()
    private val rootPath = FileCategory.Files.categoryName()

    private var tabId: Long = -1

    private val mainViewModel: FileSelectionViewModel by activityViewModels()

    private val listStateModel by lazy {
        FileListAdapter { item -> fileViewModel.openItem(item) }.apply {
            onItemLongClick = { item ->
                toggleSelection(item)
                refreshSelection()
            }
            onItemCheck = { item -> toggleSelection(item) }
        }
    }

    private val storagePermissionLauncher: ActivityResultLauncher<Intent>? =
        if (Build.VERSION.SDK_INT >= 30) {
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                fileViewModel.setPageState(PageState.COVER_LOADING)
                fileViewModel.updateEntryPosition(cover = false, smoothScroll = false)
            }
        } else {
            null
        }


    init {
        fitsStatusBar = false
        fitsNavBar = false
    }

    private val linearLayoutManager: LinearLayoutManager?
        get() = _binding?.listView?.recyclerView?.layoutManager as? LinearLayoutManager

    private fun refreshSelection() {
        operateViewModel.updateActions(
            fileViewModel.currentSegment,
            listStateModel.selectedCount.value,
            listStateModel.selectedItems().filterNotNull().map { it.file },
        )
    }


    private fun updatePasteBarVisibility() {
        val selectedCount = listStateModel.selectedCount.value
        binding.pasteBar.isVisible = PasteController.canPasteFlow.value
        binding.menuFileOperate.isVisible = selectedCount > 0
        val showDivider = binding.pasteBar.isVisible || binding.menuFileOperate.isVisible
        binding.dividerBottom.isVisible = showDivider
    }

    private fun updateNetworkBanner() {
        val selectedCount = listStateModel.selectedCount.value
        if (selectedCount >= 0) {
            _binding?.netMenu?.isVisible = false
        } else {
            _binding?.netMenu?.run {
                val type = fileViewModel.currentSegment.type
                isVisible =
                    type == PathSegment.Type.FTP || type == PathSegment.Type.SFTP || type == PathSegment.Type.SMB
            }
        }
    }

    override fun onStart() {
        super.onStart()
        PasteController.updateButtonStates(FileCategory.Files, fileViewModel.currentPath)
        fileViewModel.updateEntryPosition(cover = true, smoothScroll = false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fileViewModel.saveCurrentPosition()
    }

    override fun initViews() {
        fileViewModel.reload {
            linearLayoutManager
                ?.findFirstVisibleItemPosition()
        }
        fileViewModel.buildBreadcrumbs(null)

        operateViewModel.bindCallbacks(
            selectionState = { Triple(mainViewModel.canGoBack.value, mainViewModel.canGoForward.value, mainViewModel.showHidden.value) },
            toggleHidden = { mainViewModel.toggleShowHidden() }
        )

        // 注意 权限
        LiveEventBus
            .get("EVENT_GRANT_STORAGE_PERMISSION", String::class.java)
            .observe(this) {
                fileViewModel.setPageState(PageState.COVER_LOADING)
                fileViewModel.updateEntryPosition(cover = false, smoothScroll = false)
            }
    }


    override fun doAfterViewCreated() {
        // 监听列表数据更新
        lifecycleScope.launch {
            fileViewModel.entryFlow.collectLatest { entry ->
                entry.result?.let { result ->
                    result.getOrNull()?.let { items ->
                        listStateModel.submitList(items) {
                            linearLayoutManager?.scrollToPositionWithOffset(entry.position, 0)
                        }
                    }
                    if (result.isFailure) {
                        listStateModel.submitList(emptyList()) {
                            linearLayoutManager?.scrollToPositionWithOffset(entry.position, 0)
                        }
                    }
                }
                // 刷新后务必重置 Loading 状态
                listStateModel.setLoading(false)
                PasteController.updateButtonStates(
                    FileCategory.Files,
                    fileViewModel.currentPath
                )
                val segment = fileViewModel.currentSegment
                when (segment.type) {
                    PathSegment.Type.RECENT,
                    PathSegment.Type.FTP,
                    PathSegment.Type.SFTP,
                    PathSegment.Type.SMB -> {
                        operateViewModel.menuActions.value = listOf(
                            ToolbarAction.MULTISELECT,
                            ToolbarAction.SEARCH,
                            ToolbarAction.SORT,
                            ToolbarAction.ADD
                        )
                    }

                    PathSegment.Type.INTERNAL -> {
                        val path = segment.path
                        if (path != null && path.startsWith("/")) {
                            val manager = LocalFileManagerProvider.getFileManager(requireContext(), path)
                            if (manager != null && manager.isReadOnly()) {
                                operateViewModel.menuActions.value = emptyList()
                            } else {
                                operateViewModel.menuActions.value = listOf(
                                    ToolbarAction.MULTISELECT,
                                    ToolbarAction.SEARCH,
                                    ToolbarAction.SORT,
                                    ToolbarAction.ADD
                                )
                            }
                        } else {
                            operateViewModel.menuActions.value = emptyList()
                        }
                    }

                    else -> {
                        operateViewModel.menuActions.value = emptyList()
                    }
                }
                refreshSelection()
                updateNetworkBanner()

                updateTabTitle()
            }
        }


        lifecycleScope.launch {
            fileViewModel.pageStateFlow.collectLatest { state ->
                fileViewModel.updateCover(
                    binding.listView,
                    state,
                    storagePermissionLauncher
                )
            }
        }

        lifecycleScope.launch {
            fileViewModel.loadingFlow.collectLatest { isLoading ->
                binding.listView.isRefreshing = isLoading
            }
        }


        lifecycleScope.launch {
            fileViewModel.viewModeFlow.collectLatest { viewMode ->

                binding.listView.recyclerView.run {
                    when (viewMode) {
                        ViewMode.List -> {
                            setPadding(0, 0, 0, 0)
                            layoutManager = LinearLayoutManager(context)
                        }

                        ViewMode.Grid -> {
                            val metrics = Resources.getSystem().displayMetrics
                            setPaddingRelative(
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, metrics).toInt(),
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, metrics).toInt(),
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, metrics).toInt(),
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, metrics).toInt()
                            )
                            layoutManager = GridLayoutManager(context, 4)
                        }

                        else -> Unit
                    }
                }
            }
        }

        lifecycleScope.launch {
            listStateModel.selectedCount.collectLatest {
                if (it >= 0) PasteController.reset()
                updatePasteBarVisibility()
                refreshSelection()
                updateNetworkBanner()
            }
        }

        lifecycleScope.launch {
            // Observe paste availability flow to toggle paste bar visibility only when it changes
            PasteController.canPasteFlow.collectLatest {
                updatePasteBarVisibility()
            }
        }

        binding.listView.bindAdapter(listStateModel) {
            fileViewModel.updateEntryPosition(cover = false, smoothScroll = true)
        }


        binding.pasteBar.setContent {
            FilesPasteBar()
        }
        binding.pathIndicator.setContent {
            PathIndicator()
        }
        binding.fileActionBar.setContent {
            FileActionBar()
        }
        binding.menuFileOperate.setContent {
            FileOperateMenu()
        }
        binding.netMenu.setContent {
            NetMenu()
        }

    }


    fun updateTabTitle() {

        val filesFragment = parentFragment as? FilesFragment ?: return

        when (fileViewModel.currentSegment.type) {
            PathSegment.Type.RECENT -> {
                filesFragment.updateTabTitleAndIcon(
                    tabId,
                    getString(R.string.app_New_Tab),
                    R.drawable.app_svg_tab_icon_new
                )
            }

            PathSegment.Type.FTP -> {
                filesFragment.updateTabTitleAndIcon(
                    tabId,
                    Protocol.FTP.value.uppercase(),
                    R.drawable.app_svg_tab_icon_net
                )
            }

            PathSegment.Type.SFTP -> {
                filesFragment.updateTabTitleAndIcon(
                    tabId,
                    Protocol.SFTP.value.uppercase(),

                    R.drawable.app_svg_tab_icon_net
                )
            }

            PathSegment.Type.SMB -> {
                filesFragment.updateTabTitleAndIcon(
                    tabId,
                    Protocol.SMB.value.uppercase(),
                    R.drawable.app_svg_tab_icon_net
                )
            }

            PathSegment.Type.INTERNAL -> {
                val path = fileViewModel.currentSegment.path ?: return
                if (path.startsWith("/")) {
                    val storageAndType = getStorageVolumesFlow().value
                        .firstOrNull { path.startsWith(it.path) }
                        ?: return



                    when (storageAndType.storageType) {
                        StorageType.INTERNAL -> {

                            filesFragment.updateTabTitleAndIcon(
                                tabId,
                                getString(R.string.app_Internal_Storage),
                                R.drawable.app_svg_tab_icon_storage
                            )
                        }

                        StorageType.SD_CARD -> {

                            filesFragment.updateTabTitleAndIcon(

                                tabId,
                                getString(R.string.app_SD_Card),
                                R.drawable.app_svg_tab_icon_sd_card
                            )
                        }

                        StorageType.USB -> {
                            filesFragment.updateTabTitleAndIcon(

                                tabId,
                                getString(R.string.app_USB),
                                R.drawable.app_svg_tab_icon_usb
                            )
                        }

                        else -> Unit
                    }

                } else if (path.startsWith("ftp://")) {
                    filesFragment.updateTabTitleAndIcon(
                        tabId,
                        Protocol.FTP.value.uppercase(),
                        R.drawable.app_svg_tab_icon_net
                    )
                } else if (path.startsWith("ftp://")) {
                    filesFragment.updateTabTitleAndIcon(

                        tabId,
                        Protocol.FTP.value.uppercase(),
                        R.drawable.app_svg_tab_icon_net
                    )
                }

            }

            else -> Unit
        }
    }


    companion object {
        const val DEFAULT_INDEX = 0
    }
}
