/*
 * Hosts the file-browser tabs: a ViewPager2 whose pages are FileListFragment instances keyed by
 * the long ids in viewModel.timestamps, plus a tab layout driven from that same id list. initData
 * wires the pager, its adapter, the tab strip and the add-tab button, and caps the tabs at five.
 * onResume shows the one-time add-tab guide, refreshes the titles of every page fragment the
 * adapter holds, and applies any pending selection from the activity-scoped
 * FileSelectionViewModel. It does this by switching the page and then passing the selection to the
 * FileListFragment whose tabId matches the current page.
 */
package com.veltanix.file.manager.explorer.ui.files

import android.graphics.Color
import android.os.Build
import androidx.collection.valueIterator
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.getFragmentMap
import com.veltanix.file.manager.explorer.base.utils.getRecyclerView
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.base.utils.increaseDragSlop
import com.veltanix.file.manager.explorer.base.utils.setData
import com.veltanix.file.manager.explorer.base.utils.setDebouncedClickListener
import com.veltanix.file.manager.explorer.databinding.AppFragmentFilesBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.widget.AddTabGuideView
import com.veltanix.file.manager.explorer.widget.fileListTab.FileListTabPageChangeListener
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import common.getAppContext
import kotlinx.coroutines.launch

class FilesFragment : ThemedFragment<AppFragmentFilesBinding>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val filesViewModel by viewModels<ChooseFileViewModel>()

    /**
     * Read-only public access to the fragment-scoped model that holds the tab ids, the selected
     * position and the loading flag.
     */
    val viewModel: ChooseFileViewModel get() = filesViewModel

    /**
     * Scoped to the activity, so a selection set by another screen survives until this fragment
     * resumes and reads it.
     */
    private val mainViewModel by activityViewModels<FileSelectionViewModel>()

    /** The add-tab guide while it is shown; the Back handler dismisses it and clears this. */
    var tabController: AddTabGuideView? = null

    init {
        // Resolved from the application context because a fragment has no context of its own while
        // it is being constructed. The theme-less getColor overload is used from API 23, the
        // deprecated one below that, and any failure falls back to white.
        barColor = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getAppContext().resources.getColor(
                    R.color.app_color_bg,
                    null
                )
            } else {
                @Suppress("DEPRECATION")
                getAppContext().resources.getColor(R.color.app_color_bg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Color.WHITE
        }

        fitsStatusBar = true
    }

    override fun onResume() {
        super.onResume()
        sendStatistics("files_pv")

        // The add-tab guide is shown only once
        lifecycleScope.launch {
            // The flag defaults to true on first run and is cleared before the guide is shown, so
            // later resumes skip it even if the view is gone by then.
            val showGuide = getDataStore2().getData("SP_KEY_SHOW_FILES_GUIDE", true)
            if (!showGuide) {
                return@launch
            }
            getDataStore2().setData("SP_KEY_SHOW_FILES_GUIDE", false)
            // The coroutine may resume after the view is destroyed, so a null binding ends it
            // quietly.
            val binding = binding ?: return@launch
            // Posting defers the guide until ivAddTab has gone through layout, so the guide has a
            // measured anchor.
            binding.root.post {
                tabController = AddTabGuideView(requireContext())
                tabController?.show(binding.ivAddTab)
            }
        }

        val binding = binding!!
        // Yields null while no adapter is set. Otherwise it walks every fragment the adapter has
        // created, not just the visible page.
        var selectListFragment = (binding.vp.adapter as? FragmentStateAdapter)
            ?.let { getFragmentMap(it) }?.valueIterator()?.asSequence()?.filterIsInstance<FileListFragment>()
        selectListFragment?.forEach { f2: FileListFragment ->
            f2.updateTabTitle()
        }

        // Only the Pair type is checked at runtime, because the type arguments are erased. Any
        // other value, or null, ends onResume here.
        @Suppress("UNCHECKED_CAST")
        val selection = mainViewModel.selection.value as? Pair<Int, FileListItem> ?: return
        val index = selection.first
        // A negative index leaves the current page unchanged.
        if (index >= 0) {
            binding.vp.setCurrentItem(index, false)
        }
        // Posting lets the page switch settle before the lookup. The fragment is matched by tabId
        // because childFragmentManager can also hold fragments for other tabs.
        binding.vp.post {
            childFragmentManager.fragments.filterIsInstance<FileListFragment>()
                .firstOrNull { it.tabId == viewModel.timestamps.getOrNull(binding.vp.currentItem) }
                ?.selectSidebarList(selection)
        }
    }

    override fun initViews() {}

    override fun initData() {
        val binding = binding!!
        // The add button is visible only while loading is true, which tabCountChange sets to
        // "fewer than five tabs".
        viewModel.loading.observe(viewLifecycleOwner) {
            binding.ivAddTab.isVisible = it
        }

        binding.vp.apply {
            val ids = viewModel.timestamps
            binding.tabLayout.apply {
                viewPager = binding.vp
                tabIdList = ids
            }
            registerOnPageChangeCallback(FileListTabPageChangeListener(binding.tabLayout, this@apply))

            // For example, with four tabs this posts true and the button stays visible; adding the
            // fifth tab posts false and hides it.
            binding.tabLayout.tabCountChange = {
                viewModel.loading.postValue(viewModel.timestamps.size < 5)
            }
            // One unselected placeholder tab is added per existing id; the page fragments later
            // replace the title through updateTabTitle.
            for (id in ids) {
                binding.tabLayout.addTab(getStringSafe(R.string.app_New_Tab), false, R.drawable.app_svg_tab_icon_new)
            }

            this@apply.getRecyclerView()?.itemAnimator = null
            this@apply.increaseDragSlop()
            // With a limit of five on each side of the current page and at most five tabs, every
            // tab's page can stay alive.
            setOffscreenPageLimit(5)
            // Item ids are the tab timestamps, so getItemId and containsItem tie each fragment to
            // its tab rather than to its position when tabs are added.
            adapter = object: FragmentStateAdapter(this@FilesFragment) {
                override fun getItemCount(): Int {
                    return viewModel.timestamps.size
                }

                override fun getItemId(position: Int): Long {
                    return viewModel.timestamps[position]
                }

                override fun containsItem(itemId: Long): Boolean {
                    return viewModel.timestamps.contains(itemId)
                }

                override fun createFragment(position: Int): Fragment {
                    val id = viewModel.timestamps[position]
                    // The tab id passed here is how onResume and updateTabTitleAndIcon later find
                    // this page.
                    return FileListFragment().also { f2: FileListFragment ->
                        f2.tabId = id
                    }
                }
            }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The position is kept in the fragment-scoped model so that setCurrentItem
                    // below restores it when the view is recreated.
                    viewModel.selectedPosition = position
                }
            })
            setCurrentItem(viewModel.selectedPosition, false)
        }
        binding.tabLayout.updateSwitchStates()
        binding.ivAddTab.setDebouncedClickListener {
            val tabLayout = binding.tabLayout
            val title = getStringSafe(R.string.app_New_Tab)
            // A locked tab layout ignores adds. System.nanoTime supplies a new long id, which the
            // adapter then uses as the item id.
            if (!tabLayout.isLocked) {
                if (tabLayout.tabIdList.size < 5) {
                    tabLayout.tabIdList.add(System.nanoTime())
                    tabLayout.addTab(title, true, R.drawable.app_svg_tab_icon_new)
                    // Invoked by hand so that loading, and with it the button's visibility, follow
                    // the new tab count.
                    tabLayout.tabCountChange?.invoke()
                }
            }
            sendStatistics("files_pv")
            sendStatistics("newfiles_tab_click")
        }
    }

    /**
     * Updates both the title and the icon of the tab with the given id.
     */
    fun updateTabTitleAndIcon(tabId: Long, title: String, icon: Int) {
        // The index is -1 when tabId is not in timestamps.
        val index = viewModel.timestamps.indexOf(tabId)
        val binding = binding ?: return
        val tabLayout = binding.tabLayout
        // Nothing changes while the tab layout is locked.
        if (!tabLayout.isLocked) {
            tabLayout.getTabAt(index)?.also {
                // The non-null assertion throws if the icon resource cannot be resolved to a
                // drawable.
                val iconDrawable = ContextCompat.getDrawable(
                    it.context, icon
                )!!
                it.icon = iconDrawable
                it.text = title
                it.postInvalidate()
            }
        }
    }

}
