/*
 * Shows one tab's directory listing and keeps its toolbars, bottom bars and tab title in step with
 * it. A fragment-scoped view model loads the entries and publishes page state, loading state and
 * view mode as flows; initData collects them to feed the list adapter, the cover, the refresh
 * indicator and the layout manager. Each new entry also picks the toolbar actions from the current
 * path segment type, refreshes the selection actions and network banner, and retitles the tab in
 * the parent FilesFragment. The adapter's selection count and PasteController's paste flow drive
 * the paste bar, operation menu and divider, while file operations go through a second view model
 * that initViews wires to this fragment.
 */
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
import androidx.navigation.NavHostController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrafen.lib.filemanager.local.StorageVolumeEntity.StorageType
import com.renrafen.lib.filemanager.local.getStorageVolumesFlow
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider
import com.renrafen.lib.filemanager.net.Protocol
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.databinding.AppFragmentFileListBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.utils.file.ModifierViewModel
import com.veltanix.file.manager.explorer.widget.PathSegment
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.FileSorter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.filetype.FileCategory
import app.filetype.ToolbarAction
import app.filetype.ViewMode
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.widget.pastor.pasteBar

/**
 * One tab of FilesFragment; tabId is what the parent uses to find the tab whose title and icon
 * should change.
 */
class FileListFragment : ThemedFragment<AppFragmentFileListBinding>() {
    /**
     * Both view models are scoped to this fragment, so every tab gets its own listing and
     * operation state.
     */
    val fileViewModel: ModifierViewModel by viewModels()
    val operateViewModel: FileModifierViewModel by viewModels()
    val rootPath = FileCategory.Files.categoryName()

    var tabId: Long = -1

    /**
     * Activity-scoped, so it is shared with other screens; selectSidebarList clears its selection
     * after use.
     */
    private val mainViewModel: FileSelectionViewModel by activityViewModels()

    /**
     * Lazy, so the adapter and its click listeners, which all take this fragment, are built on
     * first use.
     */
    val listStateModel: FileListAdapter by lazy {
        FileListAdapter(FileViewStateProvider(this)).apply {
            itemClickListener = FileItemClickListener2(this, this@FileListFragment)
            itemLongClickListener = FileItemLongClickListener(this)
        }
    }

    /** The order of this tab's list; the action bar's sort menu changes it. */
    val listConfig = FileSorter()

    /**
     * Null when the found controller is not a NavHostController.
     */
    val navController: NavHostController? get() = findNavController() as? NavHostController

    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires; on
     * API 30 and up, any result, granted or not, puts the page into COVER_LOADING and requests a
     * fresh entry. Below 30 it is null, and that null is what updateCover receives.
     */
    val storagePermissionLauncher: ActivityResultLauncher<Intent>? =
        if (Build.VERSION.SDK_INT >= 30) {
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                fileViewModel.setPageState(PageState.COVER_LOADING)
                fileViewModel.updateEntryPosition(false, false)
            }
        } else {
            null
        }


    /**
     * Clears the ThemedFragment inset flags before any view is made.
     */
    init {
        fitsStatusBar = false
        fitsNavBar = false
    }

    /**
     * Null when the view is gone or the manager is not linear; GridLayoutManager extends
     * LinearLayoutManager, so grid mode also yields a value here.
     */
    val linearLayoutManager: LinearLayoutManager?
        get() = binding?.listView?.recyclerView?.layoutManager as? LinearLayoutManager

    /**
     * Only FileItem entries are passed, copied into a new ArrayList; other item kinds in the
     * selection are dropped, while the count still comes from the adapter.
     */
    private fun refreshSelection() {
        operateViewModel.updateActions(
            fileViewModel.currentSegment,
            listStateModel.selectedCount.value,
            ArrayList(listStateModel.selectedItems.filterIsInstance<FileListItem.FileItem>().map { it.file }),
        )
    }


    /**
     * Example: one item selected and nothing to paste hides the paste bar, shows the operation
     * menu, and so shows the divider; with zero selected and nothing to paste, all three are
     * hidden.
     */
    private fun updatePasteBarVisibility() {
        val binding = binding ?: return
        val selectedCount = listStateModel.selectedCount.value
        binding.pasteBar.isVisible = PasteController.canPasteFlow.value
        binding.menuFileOperate.isVisible = selectedCount > 0
        val showDivider = binding.pasteBar.isVisible || binding.menuFileOperate.isVisible
        binding.dividerBottom.isVisible = showDivider
    }

    /**
     * Any count of zero or more hides the banner; only a negative count reaches the branch that
     * shows it, and then only on FTP, SFTP or SMB segments.
     */
    private fun updateNetworkBanner() {
        val selectedCount = listStateModel.selectedCount.value
        if (selectedCount >= 0) {
            binding?.netMenu?.isVisible = false
        } else {
            binding?.netMenu?.run {
                val type = fileViewModel.currentSegment.type
                isVisible =
                    type == PathSegment.SegmentType.FTP || type == PathSegment.SegmentType.SFTP || type == PathSegment.SegmentType.SMB
            }
        }
    }

    /**
     * Paste buttons are recomputed for the current path each time the tab becomes visible, since
     * the clipboard may have changed on another tab.
     */
    override fun onStart() {
        super.onStart()
        PasteController.updateButtonStates(FileCategory.Files, fileViewModel.currentPath)
        fileViewModel.updateEntryPosition(true, false)
    }

    /**
     * The view model stores the position as the view goes away, so the list can return to it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fileViewModel.saveCurrentPosition()
    }

    /**
     * The reload gets this tab's sorter, so sort changes made through listConfig reach the loaded
     * list; breadcrumbs start from no picked item.
     */
    override fun initViews() {
        fileViewModel.reload(ScrollPositionProvider2(this), sorter = listConfig)
        fileViewModel.buildBreadcrumbs(null)

        operateViewModel.bindCallbacks(
            currDirPathFetcher = GetSelectionStateLambda(this),
            modifyComplete = ToggleLoadingLambda(this)
        )

        // 注意 权限
        LiveEventBus
            .get("EVENT_GRANT_STORAGE_PERMISSION", String::class.java)
            .observe(this, LoadingObserver<String>(this))
    }


    /**
     * Every collector is bound to the view lifecycle, so it stops in onDestroyView; collectLatest
     * cancels work for an older emission when a newer one arrives.
     */
    override fun initData() {
        // 监听列表数据更新
        viewLifecycleOwner.lifecycleScope.launch {
            // A success submits the items and scrolls to the entry's firstVisiblePosition once the
            // diff is committed; a failure submits an empty list, so the previous directory's rows
            // don't linger; a null result leaves the list as it is but still runs the steps below.
            fileViewModel._entryFlow.collectLatest { entry ->
                entry.result?.let { result ->
                    result.getOrNull()?.let { items ->
                        listStateModel.submitList(items) {
                            linearLayoutManager?.scrollToPositionWithOffset(entry.firstVisiblePosition, 0)
                        }
                    }
                    if (result.isFailure) {
                        listStateModel.submitList(emptyList()) {
                            linearLayoutManager?.scrollToPositionWithOffset(entry.firstVisiblePosition, 0)
                        }
                    }
                }
                // State is applied after the list is submitted, and loading is cleared even when
                // the result was null or failed.
                fileViewModel.applyResultState(entry)
                // 刷新后务必重置 Loading 状态
                fileViewModel.setLoading(false)
                PasteController.updateButtonStates(
                    FileCategory.Files,
                    fileViewModel.currentPath
                )
                // Network segments get the full action set. A FILE path starting with "/" gets
                // none when its manager reports it is not local-only, and the full set otherwise,
                // including when no manager is found; any other path or segment type gets none.
                val segment = fileViewModel.currentSegment
                when (segment.type) {
                    PathSegment.SegmentType.FTP,
                    PathSegment.SegmentType.SFTP,
                    PathSegment.SegmentType.SMB -> {
                        operateViewModel.menuActions.value = listOf(
                            ToolbarAction.MULTISELECT,
                            ToolbarAction.SEARCH,
                            ToolbarAction.SORT,
                            ToolbarAction.ADD
                        )
                    }

                    PathSegment.SegmentType.FILE -> {
                        val path = segment.path
                        if (path != null && path.startsWith("/")) {
                            val manager = LocalFileManagerProvider.getManagerForPath(requireContext(), path)
                            if (manager != null && !manager.isLocalOnly()) {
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
                // Runs after the actions and segment change, so the selection actions and banner
                // match the new directory.
                refreshSelection()
                updateNetworkBanner()

                updateTabTitle()
            }
        }


        viewLifecycleOwner.lifecycleScope.launch {
            // Skips the update when the view is gone; the launcher is passed so the cover can ask
            // for storage access.
            fileViewModel.pageStateFlow.collectLatest { state ->
                fileViewModel.updateCover(
                    binding?.listView ?: return@collectLatest,
                    state,
                    storagePermissionLauncher
                )
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Drives the list's refresh indicator.
            fileViewModel.loadingFlow.collectLatest { isLoading ->
                binding?.listView?.isRefreshing = isLoading
            }
        }


        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission swaps in a new layout manager. Grid padding uses system display
            // density: at density 2.0, 12dp becomes 24px at the start and end and 2dp becomes 4px
            // at the top and bottom, with 4 columns.
            fileViewModel.viewModeFlow.collectLatest { viewMode ->

                binding?.listView?.recyclerView?.run {
                    when (viewMode) {
                        ViewMode.LIST -> {
                            setPadding(0, 0, 0, 0)
                            layoutManager = LinearLayoutManager(context)
                        }

                        ViewMode.GRID -> {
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

        // PasteController is reset for any count of zero or more, then the bars, actions and
        // banner are refreshed to match the selection.
        viewLifecycleOwner.lifecycleScope.launch {
            listStateModel.selectedCount.collectLatest {
                if (it >= 0) PasteController.reset()
                updatePasteBarVisibility()
                refreshSelection()
                updateNetworkBanner()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Observe paste availability flow to toggle paste bar visibility only when it changes
            PasteController.canPasteFlow.collectLatest {
                updatePasteBarVisibility()
            }
        }

        // Throws if the view is gone, so initData must run while the binding exists.
        val binding = binding!!
        // The adapter's callback requests an entry with the flag pair (false, true), unlike
        // onStart's (true, false).
        binding.listView.bindAdapter(listStateModel) {
            fileViewModel.updateEntryPosition(false, true)
        }


        // The paste bar is drawn in TFTheme and pastes into the current directory through the
        // operation view model.
        binding.pasteBar.setContent {
            TFTheme { pasteBar(onClickPaste = { operateViewModel.pasteHere() }) }
        }
        // Each remaining bar is a composable object holding this fragment, invoked at once inside
        // setContent.
        binding.pathIndicator.setContent {
            FilesScreenContent(this@FileListFragment)()
        }
        binding.fileActionBar.setContent {
            FilesScreenThemeContent(this@FileListFragment)()
        }
        binding.menuFileOperate.setContent {
            FilesScreenContent2(this@FileListFragment)()
        }
        binding.netMenu.setContent {
            FilesScreenContent3(this@FileListFragment)()
        }

    }


    /**
     * Returns without a change if the parent is not FilesFragment, if a FILE segment has no path,
     * or if no storage volume's path prefixes it. Network segments use the uppercased protocol
     * value as their title.
     */
    fun updateTabTitle() {

        val filesFragment = parentFragment as? FilesFragment ?: return

        when (fileViewModel.currentSegment.type) {
            PathSegment.SegmentType.ROOT -> {
                filesFragment.updateTabTitleAndIcon(
                    tabId,
                    getString(R.string.app_New_Tab),
                    R.drawable.app_svg_tab_icon_new
                )
            }

            PathSegment.SegmentType.FTP -> {
                filesFragment.updateTabTitleAndIcon(
                    tabId,
                    Protocol.FTP.value.uppercase(),
                    R.drawable.app_svg_tab_icon_net
                )
            }

            PathSegment.SegmentType.SFTP -> {
                filesFragment.updateTabTitleAndIcon(
                    tabId,
                    Protocol.SFTP.value.uppercase(),

                    R.drawable.app_svg_tab_icon_net
                )
            }

            PathSegment.SegmentType.SMB -> {
                filesFragment.updateTabTitleAndIcon(
                    tabId,
                    Protocol.SMB.value.uppercase(),
                    R.drawable.app_svg_tab_icon_net
                )
            }

            PathSegment.SegmentType.FILE -> {
                val path = fileViewModel.currentSegment.path ?: return
                if (path.startsWith("/")) {
                    // The first volume in the list whose path is a plain string prefix wins.
                    // Example: a path under an SD volume's path gets the SD Card title and icon.
                    val storageAndType = getStorageVolumesFlow().value
                        .firstOrNull { path.startsWith(it.path) }
                        ?: return



                    when (storageAndType.storageType) {
                        StorageType.PRIMARY -> {

                            filesFragment.updateTabTitleAndIcon(
                                tabId,
                                getString(R.string.app_Internal_Storage),
                                R.drawable.app_svg_tab_icon_storage
                            )
                        }

                        StorageType.SD -> {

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


    /**
     * Opens the location another screen picked (Library storage bar, a saved connection): the pair
     * is (tab index, item), as FilesFragment receives it from the shared selection. The selection
     * is cleared once used. Written from its caller in FilesFragment.
     */
    fun selectSidebarList(selection: Pair<Int, FileListItem>) {
        // Search is cleared before the breadcrumbs are rebuilt from the picked item; the tab index
        // in the pair's first value is not read here.
        fileViewModel.clearSearch()
        fileViewModel.buildBreadcrumbs(selection.second)
        mainViewModel.selection.value = null
    }


    companion object {
        const val DEFAULT_INDEX = 0
    }
}
