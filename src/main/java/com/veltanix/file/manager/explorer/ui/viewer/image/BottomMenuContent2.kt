package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.animation.core.k0_2
import androidx.compose.runtime.Composer
import com.veltanix.file.manager.explorer.base.ui.launchInLifecycleScope
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.utils.shareFile
import com.veltanix.file.manager.explorer.widget.dialog.showFileInfo
import util.toPathList

class BottomMenuContent2(
    private val activity: ImageViewerActivity
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Redraws unless the changed flags mark inputs unchanged and the composer allows skipping;
        // otherwise jumps to the group end.
        if ((changed and 11) != 2 || !composer.skipping) {
            k0_2.n(
                activity.viewModel.isLoading.value,
                {
                    // Each handler logs a statistics event naming its action before acting.
                    sendStatistics(
                        "file_operate_bar_click",
                        Pair("page", "images_check"),
                        Pair("function", "share"),
                    )
                    // Shares only the current page's image, as a one-item list.
                    activity.shareFile(activity.viewModel.imageList.subList(activity.binding.viewPager.currentItem, activity.binding.viewPager.currentItem + 1).map {
                        it.resolvedPath
                    }, true)
                },
                {
                    sendStatistics(
                        "file_operate_bar_click",
                        Pair("page", "images_check"),
                        Pair("function", "info"),
                    )
                    // Does nothing when no item sits at the current page.
                    activity.launchInLifecycleScope {
                        activity.viewModel.imageList.getOrNull(activity.binding.viewPager.currentItem)
                            ?.let {
                            activity.supportFragmentManager.showFileInfo(it)
                        }
                    }
                },
                {
                    sendStatistics(
                        "file_operate_bar_click",
                        Pair("page", "images_check"),
                        Pair("function", "delete"),
                    )
                    // This only asks for confirmation; the image list is not changed here.
                    activity.viewModel.imageList.getOrNull(activity.binding.viewPager.currentItem)?.let {
                        activity.fileModifierViewModel.value.confirmDelete(
                            it.path.toPathList(), activity.supportFragmentManager
                        )
                    }
                }, composer, 0, 0
            );
            return;
        };
        composer.skipToGroupEnd();
    }
}
