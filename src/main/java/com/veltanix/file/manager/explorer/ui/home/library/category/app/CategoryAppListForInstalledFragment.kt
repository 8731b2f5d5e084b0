/*
 * Shows one page of installed apps inside a parent fragment, sharing a category view model that
 * the parent owns. The page's argIndex picks between the user-app and system-app flows. A pull on
 * the list clears the selection, shows loading and asks ApkManager to rescan. Each selection
 * change works out which bottom-menu actions to disable on a background dispatcher and publishes
 * them through viewModel.checkedState, which ComposeNavBarContent reads. refreshList shows the
 * paste bar, the operation menu and their shared shadow based on paste and selection state.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.renrafen.lib.filemanager.local.apk.ApkManager
import com.veltanix.file.manager.explorer.base.ui.rememberNavHeight
import com.veltanix.file.manager.explorer.base.ui.rememberNavPreferHeight
import com.veltanix.file.manager.explorer.databinding.AppFragmentCategoryAppListBinding
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import app.filetype.FileAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryAppListForInstalledFragment : BaseCategoryAppFragment() {

    // The view model is shared with the parent fragment
    private val categoryViewModel: CategoryAppViewModel
        get() {
            // requireParentFragment throws if this fragment is not nested. The provider is keyed
            // on the parent, so every call returns the parent's single CategoryAppViewModel
            // instance.
            val fragment = requireParentFragment()
            return ViewModelProvider(
                fragment,
                fragment.defaultViewModelProviderFactory,
            ).get(CategoryAppViewModel::class.java)
        }

    override fun initData() {
        super.initData()
        val binding = binding as AppFragmentCategoryAppListBinding
        val mAdapter = adapter
        binding.listView.bindAdapter(mAdapter) {
            adapter.setAllChecked(false)
            viewModel.setLoading(true)
            // Reading the getter creates the shared view model in the parent's store if it is
            // missing. The result is discarded.
            categoryViewModel
            ApkManager.refresh()
        }
    }

    /**
     * Index 0 maps to user apps. Every other index, including any value above 1, maps to system
     * apps.
     */
    override fun getEventFlow() = when (viewModel.argIndex) {
        0 -> categoryViewModel.userAppsFlow
        else -> categoryViewModel.systemAppsFlow
    }

    override fun setupViews() {
        // binding!! throws if this runs after the view has been destroyed.
        binding!!.let {
            it.menuFileOperate.setContent {
                val navPreferHeight = rememberNavPreferHeight()
                val navHeight = rememberNavHeight()
                TFTheme {
                    ComposeNavBarContent(
                        this@CategoryAppListForInstalledFragment,
                        navHeight,
                        navPreferHeight,
                    )
                }
            }
        }
    }

    override fun updateHeader() {
        val checkedItem = adapter.getCheckedItems()
        // With nothing checked, this returns early and checkedState keeps its previous list.
        if (checkedItem.isEmpty()) return
        // This set holds actions to disable. For example, three items checked with one of them not
        // enabled gives [Info, Uninstall], while one enabled item gives an empty list.
        val menuList = mutableSetOf<FileAction>()
        launchInScope {
            withContext(Dispatchers.Default) {
                if (checkedItem.size > 1) {
                    menuList.add(FileAction.Info)
                }
                if (checkedItem.any { !it.enabled }) {
                    menuList.add(FileAction.Uninstall)
                }
            }
            // This is assigned only after the Default-dispatcher block returns, so the menu reads
            // a finished list.
            viewModel.checkedState.value = menuList.toList()
        }
    }

    /**
     * 显示/隐藏粘贴条
     */
    override fun refreshList() {
        val selectedCount = adapter.selectedCount.value
        with(binding as AppFragmentCategoryAppListBinding) {
            pasteBar.visibility =
                if (PasteController.canPasteFlow.value) View.VISIBLE else View.GONE

            menuFileOperate.visibility =
                if (selectedCount > 0) View.VISIBLE else View.GONE

            // The shadow is computed last because it reads the two visibilities set just above. It
            // shows if either bar is visible.
            bottomShadow.visibility =
                if (pasteBar.visibility == View.VISIBLE ||
                    menuFileOperate.visibility == View.VISIBLE
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }
}
