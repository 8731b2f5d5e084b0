/*
 * Shows a home page and a files page in a pager that ignores swipes, and keeps the pager, the
 * bottom bar and file selection in step through one tab index held in a fragment-scoped
 * MutableStateFlow. A non-null selection from the activity-wide view model sets the index to 1.
 * The index drives the pager page, and bar taps write the index back.
 */
package com.veltanix.file.manager.explorer.ui.main

import androidx.compose.runtime.collectAsState
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.veltanix.file.manager.explorer.databinding.AppFragmentMainBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.ui.files.FilesFragment
import com.veltanix.file.manager.explorer.ui.home.HomeFragment
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainFragment: ThemedFragment<AppFragmentMainBinding>() {

    /**
     * Scoped to the activity, so its selection can be shared with other fragments in the same
     * activity.
     */
    private val sharedViewModel: FileSelectionViewModel by activityViewModels()
    private val pagerViewModel: MainFragmentViewModel by viewModels()

    init {
        fitsStatusBar = false
        fitsNavBar = false
    }

    internal var lastUpdateTime: Long = 0

    override fun initViews() {
        addBackCallback(OnBackPressedHandler(this))
    }

    override fun initData() {
        // With swiping off, pages change only through the tab index.
        binding!!.viewPager.isUserInputEnabled = false
        binding!!.viewPager.adapter = object : FragmentStateAdapter(this) {
            // Position 0 gives the home page, and every other position (here only 1) gives the
            // files page.
            override fun getItemCount() = 2
            override fun createFragment(position: Int): Fragment {
                return when(position){
                    0 -> HomeFragment()
                    else -> FilesFragment()
                }
            }
        }

        // Switch to the files tab whenever something gets selected
        lifecycleScope.launch {
            sharedViewModel.selection.collectLatest {
                if (it == null) return@collectLatest
                // Example: a selection made while on the home page sets the index to 1, which the
                // collector below turns into the files page.
                pagerViewModel.count.value = 1
            }
        }

        // The binding may already be gone when the view is destroyed
        lifecycleScope.launch {
            // Passing false jumps without a scroll animation. A StateFlow skips equal values, so
            // setting the same tab again does not move the pager.
            pagerViewModel.count.asStateFlow().collectLatest { tab ->
                binding?.viewPager?.setCurrentItem(tab, false)
            }
        }

        // The bar reads the same flow, so its highlight follows selection-driven changes as well
        // as taps.
        binding!!.blockNav.setContent {
            BottomNavBar(
                currentIndex = pagerViewModel.count.asStateFlow().collectAsState().value,
                onSelected = { index ->
                    pagerViewModel.count.value = index
                }
            )
        }
    }

    companion object {
        const val DEFAULT_TAB = 0
    }

}
