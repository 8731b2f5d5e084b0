package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.animation.core.k0_2
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltanix.file.manager.explorer.databinding.AppFragmentChooseSshKeyFileBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.utils.file.FileExtractorViewModel
import app.filelist.FileListAdapter2

class ChooseSshKeyFileFragment: ThemedFragment<AppFragmentChooseSshKeyFileBinding>() {

    val fileViewModel by viewModels<FileExtractorViewModel>()

    /**
     * Built on first access, which is the bindAdapter call in initData. Inside apply, `this` is
     * the adapter, so the listener receives both the adapter and the fragment.
     */
    private val adapterLazy: Lazy<FileListAdapter2> = lazy {
        FileListAdapter2().apply {
            itemClickListener = FtpItemClickListener(this, this@ChooseSshKeyFileFragment)
        }
    }

    override fun initViews() {
        addBackCallback(BackPressHandler(this))

        launchInScope(DoAfterCreatedCollector(this))

        fileViewModel.reload(ScrollPositionSupplier(this))

        fileViewModel.buildBreadcrumbs(null)
    }

    override fun initData() {
        k0_2.e0(this) {
            k0_2.F(fileViewModel.pageStateFlow) {
                fileViewModel.updateCover(binding.listView, it, null)
            }
        }
        k0_2.e0(this) {
            k0_2.F(fileViewModel.loadingFlow) {
                binding.listView.isRefreshing = it
            }
        }

        val recyclerView = binding.listView.recyclerView
        // The layout manager is set before the adapter is bound, and getLinearLayoutManager
        // depends on it being a LinearLayoutManager.
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        this.binding.listView.bindAdapter(adapterLazy.value) {
            fileViewModel.updateEntryPosition(false, true)
        }

        binding.pathIndicator.setContent(
            ThemedContent { _ ->
                FtpThemedContent {
                    fileViewModel.popToSegment(it)
                }
            }
        )
    }



    companion object {
        /**
         * Returns null when the view binding is gone or when the list uses a different layout
         * manager type.
         */
        fun getLinearLayoutManager(fragment: ChooseSshKeyFileFragment): LinearLayoutManager? {
            return (fragment._binding?.listView?.recyclerView?.layoutManager as? LinearLayoutManager)
        }
    }
}
