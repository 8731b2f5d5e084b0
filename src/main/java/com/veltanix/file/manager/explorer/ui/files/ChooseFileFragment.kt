/*
 * Shows a browsable list of local folders and lets the user create a folder or confirm the current
 * one. FileExtractorViewModel holds the navigation state: its pageStateFlow and loadingFlow drive
 * the list view, and its currentPath is what the confirm button hands to ValidateDirectoryJob.
 * FileModifierViewModel is bound to this fragment's callbacks in initViews, before the collectors
 * in initData start. On Android R and later, updateAddButtons hides the add button and disables
 * confirm for paths that LocalFileManagerProvider reports as restricted.
 */
package com.veltanix.file.manager.explorer.ui.files

import android.net.Uri
import android.os.Build
import android.view.View
import android.util.TypedValue
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.filelist.FileListAdapter2
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider
import com.veltanix.file.manager.explorer.base.ui.BaseComposeUtils
import com.veltanix.file.manager.explorer.base.utils.setDebouncedClickListener
import com.veltanix.file.manager.explorer.databinding.AppFragmentChooseFileBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.utils.file.FileExtractorViewModel
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.utils.file.BaseFileBrowserViewModel.PathEntry
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.widget.dialog.showNewFolderDialog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ChooseFileFragment : ThemedFragment<AppFragmentChooseFileBinding>() {

    val fileViewModel: FileExtractorViewModel by viewModels()

    val fileOperationViewModel: FileModifierViewModel by viewModels()

    /**
     * Built lazily so the item click listener, which gets both the adapter and this fragment, is
     * attached once on first use.
     */
    val adapter by lazy { FileListAdapter2().apply { itemClickListener = FileItemClickListener(this, this@ChooseFileFragment) } }

    /**
     * Reads the "path" argument on first access and percent-decodes it; confirm is ignored while
     * this is null.
     */
    val initialPath: String? by lazy { Uri.decode(arguments?.getString("path")) }

    override fun initViews() {
        addBackCallback(ChooseFileBackHandler(this))

        fileViewModel.reload(ScrollPositionProvider(this@ChooseFileFragment), forceRefresh = false)

        fileViewModel.entryFilter = EntityPropertySelector

        fileOperationViewModel.bindCallbacks(OwnerScopeProducer(this), LoadingStateObserver(this))

        fileViewModel.buildBreadcrumbs(null)

        // Runs in the fragment's lifecycleScope rather than viewLifecycleOwner's, unlike the
        // collectors in initData.
        lifecycleScope.launch { CollectSelectionFlowJob(this@ChooseFileFragment).collect() }
    }

    override fun initData() {
        // 加载列表数据
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope, so collection stops when the view is
            // destroyed, which the binding!! access depends on.
            fileViewModel.pageStateFlow.collectLatest { pageState ->
                fileViewModel.updateCover(binding!!.listView, pageState, null)
            }
        }

        // 刷新/加载中
        viewLifecycleOwner.lifecycleScope.launch {
            fileViewModel.loadingFlow.collectLatest { isLoading ->
                binding!!.listView.setRefreshing(isLoading)
            }
        }

        // 底部留白：高度小于 20dp 时按该高度设置底部内边距，否则为 0
        viewLifecycleOwner.lifecycleScope.launch {
            // The ?. means no padding is ever applied when boundsFlow returns null.
            BaseComposeUtils.boundsFlow(requireActivity())?.collectLatest {
                // The 20dp limit is turned into pixels at the screen density: at density 2.0 the
                // limit is 40px, so a 30px tall area gives 30px of padding and a 50px one gives 0.
                val adSpace = if (it.bottom - it.top < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()) {
                    (it.bottom - it.top).toInt()
                } else 0
                binding!!.blockBottom.setPadding(0, 0, 0, adSpace)
            }
        }

        // 布局样式调整
        binding!!.listView.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
        }

        // 列表适配器绑定
        binding!!.listView.bindAdapter(adapter) {
            fileViewModel.updateEntryPosition(false, true)
        }

        // 路径条目
        binding!!.pathIndicator.setContent {
            FileListThemeLambda(this@ChooseFileFragment)()
        }

        // 新建按钮
        binding!!.ivAddDir.setDebouncedClickListener {
            // Only FileItem entries are kept, so the dialog gets the display names of the files
            // currently shown.
            val dataSource = adapter.differ.currentList.toMutableList().filterIsInstance<FileListItem.FileItem>().map { it.file.displayName }
            showNewFolderDialog(
                childFragmentManager,
                dataSource,
                { UpdateCurrentDirJob(this@ChooseFileFragment).run(it) },
                lifecycleScope,
            )
        }

        // 确认按钮
        binding!!.tvConfirm.setDebouncedClickListener {
            // Confirm does nothing unless a path argument was supplied and the view model has a
            // current path.
            if (initialPath == null) return@setDebouncedClickListener
            val path = fileViewModel.currentPath ?: return@setDebouncedClickListener
            lifecycleScope.launch { ValidateDirectoryJob(this@ChooseFileFragment, path).run() }
        }
    }

    /** Scrolls the list to where [entry] was left. Written from its caller, CollectSelectionFlowJob. */
    fun restoreScrollPosition(entry: PathEntry) {
        linearLayoutManager?.scrollToPositionWithOffset(entry.firstVisiblePosition, entry.offset)
    }

    companion object {
        /**
         * Null when the binding is gone or the list's layout manager is not a LinearLayoutManager,
         * in which case restoreScrollPosition does nothing.
         */
        val ChooseFileFragment.linearLayoutManager: LinearLayoutManager?
            get() = binding?.listView?.recyclerView?.layoutManager as? LinearLayoutManager

        fun ChooseFileFragment.updateAddButtons(path: String) {
            // Below Android R the add and confirm buttons keep whatever state they already have.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                binding?.let {
                    it.ivAddDir.visibility = if (LocalFileManagerProvider.isRestrictedPath(path)) View.GONE else View.VISIBLE
                    it.tvConfirm.isEnabled = LocalFileManagerProvider.isRestrictedPath(path).not()
                }
            }
        }
    }
}
