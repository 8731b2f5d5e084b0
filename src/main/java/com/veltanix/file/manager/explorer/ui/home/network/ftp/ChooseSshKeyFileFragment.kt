/*
 * Shows a browsable file list with a breadcrumb path bar, driven by FileExtractorViewModel.
 * initViews registers the back handler, starts a collector in the fragment's scope, reloads the
 * listing without forcing a refresh and builds the breadcrumbs from a null starting point.
 * initData then binds the view model's page-state and loading flows to the list view and attaches
 * the lazily created adapter. initData dereferences the binding, so it must run while the view
 * binding exists.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltanix.file.manager.explorer.databinding.AppFragmentChooseSshKeyFileBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.utils.file.FileExtractorViewModel
import app.filelist.FileListAdapter2

class ChooseSshKeyFileFragment: ThemedFragment<AppFragmentChooseSshKeyFileBinding>() {

    val fileViewModel by viewModels<FileExtractorViewModel>()

    /**
     * The adapter is built on the first read of value, and its click listener is handed both the
     * adapter and this fragment.
     */
    internal val adapterLazy: Lazy<FileListAdapter2> = lazy {
        FileListAdapter2().apply {
            itemClickListener = FtpItemClickListener(this, this@ChooseSshKeyFileFragment)
        }
    }

    override fun initViews() {
        addBackCallback(BackPressHandler(this))

        // This runs in the fragment's lifecycleScope rather than the view's, so it can outlive a
        // single view instance.
        lifecycleScope.launch { DoAfterCreatedCollector(this@ChooseSshKeyFileFragment)() }

        fileViewModel.reload(ScrollPositionSupplier(this), forceRefresh = false)

        fileViewModel.buildBreadcrumbs(null)
    }

    override fun initData() {
        val binding = binding!!
        // Both collectors use viewLifecycleOwner's scope, so they are cancelled when the view is
        // destroyed, and a recreated view gets fresh collectors.
        viewLifecycleOwner.lifecycleScope.launch {
            fileViewModel.pageStateFlow.collect {
                fileViewModel.updateCover(binding.listView, it, null)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            fileViewModel.loadingFlow.collect {
                // The loading flow drives the pull-to-refresh indicator directly.
                binding.listView.isRefreshing = it
            }
        }

        val recyclerView = binding.listView.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        binding.listView.bindAdapter(adapterLazy.value) {
            fileViewModel.updateEntryPosition(false, true)
        }

        binding.pathIndicator.setContent {
            FtpThemedContent(this@ChooseSshKeyFileFragment).content()
        }
    }



    companion object {
        /**
         * Returns null if the binding, list view or layout manager is absent, or if the layout
         * manager is not a LinearLayoutManager.
         */
        fun getLinearLayoutManager(fragment: ChooseSshKeyFileFragment): LinearLayoutManager? {
            return (fragment.binding?.listView?.recyclerView?.layoutManager as? LinearLayoutManager)
        }
    }
}
