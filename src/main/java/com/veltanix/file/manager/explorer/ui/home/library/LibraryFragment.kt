/*
 * Shows CategoryScreen as Compose content and works with two view models. The list view type comes
 * from a LibraryViewModel owned by the parent fragment. GrantPermissionObserver's refresh and
 * page-state calls go to this fragment's own CategoryViewModel. Bus subscriptions are made during
 * view setup, and checkPermission is launched during data setup.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.base.ui.ComposeFragment
import com.veltanix.file.manager.explorer.ui.base.ContentFragment
import com.veltanix.file.manager.explorer.utils.sendStatistics

class LibraryFragment : ContentFragment() {

    override fun onResume() {
        super.onResume()
        sendStatistics("category_pv")
    }

    /**
     * The owner is the parent fragment, so every child that asks the parent for LibraryViewModel
     * gets the same instance.
     */
    private val content: @Composable () -> Unit = {
        val owner = requireParentFragment()
        val libraryViewModel = ViewModelProvider(owner, owner.defaultViewModelProviderFactory)
            .get(LibraryViewModel::class.java)
        CategoryScreen(currListViewType = libraryViewModel.listViewType.collectAsState().value)
    }

    override fun onInitView() {
        // Passing this fragment as the lifecycle owner ties both subscriptions to its lifecycle.
        LiveEventBus.get("EVENT_GRANT_STORAGE_PERMISSION", String::class.java)
            .observe(this, GrantPermissionObserver(this))
        LiveEventBus.get<List<String>>("BUS_EVENT_FILE_NAME_CHANGE")
            .observe(this , DownloadDirObserver(this))
    }

    override fun onInitData() {
        ComposeFragment.launchInLifecycleScope(this) { checkPermission() }
    }

    override fun content() = content

    /**
     * This instance belongs to the fragment, not the parent. It is public because
     * GrantPermissionObserver calls it.
     */
    val viewModel: CategoryViewModel by viewModels()
}
