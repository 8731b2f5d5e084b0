/*
 * A callback that asks MediaRepository to schedule a refresh and then refreshes ApkManager, in
 * that order, each time it is invoked.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import com.renrafen.lib.filemanager.local.apk.ApkManager
import com.renrafen.lib.filemanager.local.media.MediaRepository

internal class RefreshMediaAndApkAction(private val fragment: CategoryAppFragment) :
    Function0<Unit> {

    override fun invoke() {
        fragment.viewModel
        MediaRepository.scheduleRefresh()
        ApkManager.refresh()
    }
}
