/*
 * Runs the library screen. Each start logs a page view and launches a storage-status refresh in
 * the library view model. initData wires the view-mode icon, the header composable, the pager and
 * its tab strip. The icon follows the view model's listViewType flow, which ViewTypeToggleListener
 * writes on each click, so the click handler never sets the icon itself.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.increaseDragSlop
import com.veltanix.file.manager.explorer.base.utils.setDebouncedClickListener
import com.veltanix.file.manager.explorer.databinding.AppFragmentLibraryBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import com.veltanix.file.manager.explorer.utils.sendStatistics
import app.filetype.ViewMode
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LibraryFragment2 : ThemedFragment<AppFragmentLibraryBinding>() {

    val activityViewModel: FileSelectionViewModel by activityViewModels()

    val libraryViewModel: LibraryViewModel by viewModels()

    /**
     * Set in the initializer so both flags hold before any lifecycle callback runs.
     */
    init {
        fitsStatusBar = false
        fitsNavBar = false
    }

    override fun onStart() {
        super.onStart()
        sendStatistics("library_pv")
        val model = libraryViewModel
        // Launched in the view model's scope, not the fragment's, so stopping the fragment does
        // not cancel it; it runs again on every onStart.
        model.viewModelScope.launch { model.UpdateStorageStatusCoroutine() }
    }

    override fun initViews() {
    }

    override fun initData() {
        // Throws if the binding is null, so initData must run only while the view exists.
        val binding = binding!!
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest shows the latest mode, so GRID shows the grid drawable and LIST the
            // list one, and collection ends with the view lifecycle.
            libraryViewModel.listViewType.collectLatest { viewType ->
                when (viewType) {
                    ViewMode.GRID -> binding.ivViewType.setImageResource(R.drawable.app_svg_list_view_type_grid)
                    ViewMode.LIST -> binding.ivViewType.setImageResource(R.drawable.app_svg_list_view_type_list)
                }
            }
        }

        binding.header.setContent {
            LibraryThemeComposable(this@LibraryFragment2).Content()
        }

        with(binding.vp) {
            increaseDragSlop()
            adapter = LibraryPagerAdapter(this@LibraryFragment2)
            registerOnPageChangeCallback(ViewTypePageChangeCallback(this@LibraryFragment2))
        }

        with(binding.tabLayout) {
            setTabMode(1)
            setContentAdapter(LibraryTabAdapter(this@LibraryFragment2, this))
            setViewPager2(binding.vp)
        }

        binding.ivViewType.setDebouncedClickListener(ViewTypeToggleListener(this))
    }
}
