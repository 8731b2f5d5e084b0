/*
 * Shows loading on the current child fragment, if one is open, then asks MediaRepository and
 * ApkManager to reload, so the view model's collectors can produce fresh, re-filtered lists.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import com.renrafen.lib.filemanager.local.apk.ApkManager
import com.renrafen.lib.filemanager.local.media.MediaRepository

class RefreshAppsAction(private val fragment: CategoryAppFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.getSearchQuery()
        fragment.currentChildFragment?.run {
            viewModel.setLoading(true)
        }
        MediaRepository.scheduleRefresh()
        ApkManager.refresh()
    }
}
