/*
 * Hosts the app-category pager: a toolbar, a tab strip and a view pager whose pages are
 * BaseCategoryAppFragment children. It pushes each view mode from its view model to those
 * children, clears their selections on request, and routes back presses to the visible page before
 * navigating up.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.renrafen.lib.filemanager.local.apk.ApkManager
import com.veltanix.file.manager.explorer.base.widget.viewpager.TypedFragmentPagerAdapter
import com.veltanix.file.manager.explorer.databinding.AppFragmentCategoryAppBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CategoryAppFragment : ThemedFragment<AppFragmentCategoryAppBinding>() {

    val viewModel by viewModels<CategoryAppViewModel>()
    override fun onStart() {
        super.onStart()
        // Refreshes the APK data each time the fragment starts, not only when it is first created.
        ApkManager.refresh()
    }

    override fun initViews() {
        addBackCallback {
            // Back presses are consumed in a fixed order: first leaving selection mode, then
            // clearing an active search. Only when neither applies, or no page is current, does
            // the fragment navigate up.
            val consumed = currentChildFragment?.let { fragment ->
                when {
                    fragment.adapter.isSelectionMode() -> {
                        fragment.adapter.setSelectionMode(false)
                        true
                    }
                    fragment.getListViewModel().searchActive.value -> {
                        fragment.getListViewModel().clearSearch()
                        true
                    }
                    else -> false
                }
            } ?: false
            if (!consumed) findNavController()?.navigateUp()
        }
    }

    fun clearChildSelections() {
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is BaseCategoryAppFragment) fragment.adapter.setSelectionMode(false)
        }
    }

    val currentChildFragment: BaseCategoryAppFragment?
        get() = (binding?.vp?.adapter as? TypedFragmentPagerAdapter<*>)?.currentFragment as BaseCategoryAppFragment?

    override fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest applies each view mode to every child page present at that moment.
            // Launching in the view lifecycle scope stops the collection when the view is
            // destroyed.
            viewModel.viewMode.collectLatest { viewType ->
                childFragmentManager.fragments.forEach { fragment ->
                    if (fragment is BaseCategoryAppFragment) fragment.applyViewType(viewType)
                }
            }
        }
        val binding = binding!!
        binding.appToolbar.setContent { AppThemedContent(this@CategoryAppFragment)() }
        binding.vp.run {
            // Keeping two pages alive on each side of the current page leaves them in
            // childFragmentManager, so view-mode changes and selection clearing reach them.
            offscreenPageLimit = 2
            adapter = AppCategoryPagerAdapter(this@CategoryAppFragment,childFragmentManager)
            addOnPageChangeListener(AppPageChangeListener(this@CategoryAppFragment))
        }
        binding.tabLayout.run {
            tabMode = 2
            setContentAdapter(CategoryTabFactory(this@CategoryAppFragment,this))
            setViewPager(binding.vp)
        }
    }
}
