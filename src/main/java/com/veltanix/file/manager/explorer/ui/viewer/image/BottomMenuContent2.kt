/*
 * Builds the image viewer's bottom menu by handing ImageBottomMenu the loading flag and three
 * callbacks, which log share, info and delete statistics events. Each callback looks up the image
 * shown in the bigGallery pager by its index in viewModel.imageList. This works only while the
 * pager position and the list order match.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.utils.shareFile
import com.veltanix.file.manager.explorer.widget.dialog.showFileInfo
import kotlinx.coroutines.launch

class BottomMenuContent2(
    private val activity: ImageViewerActivity
) {
    @Composable
    fun Content() {
            ImageBottomMenu(
                activity.viewModel.isLoading.value,
                {
                    sendStatistics(
                        "file_operate_bar_click",
                        Pair("page", "images_check"),
                        Pair("function", "share"),
                    )
                    // subList(current, current + 1) gives a one-item list, so index 3 yields just
                    // element 3. Unlike the getOrNull lookups below, it needs an index inside the
                    // list.
                    activity.shareFile(activity.viewModel.imageList.subList(activity.binding.bigGallery.currentItem, activity.binding.bigGallery.currentItem + 1).map {
                        it.resolvedPath
                    }, true)
                },
                {
                    sendStatistics(
                        "file_operate_bar_click",
                        Pair("page", "images_check"),
                        Pair("function", "info"),
                    )
                    // The lookup and the file-info dialog run on the activity's lifecycle scope,
                    // so they are cancelled once that lifecycle is destroyed.
                    activity.lifecycleScope.launch {
                        activity.viewModel.imageList.getOrNull(activity.binding.bigGallery.currentItem)
                            ?.let {
                            showFileInfo(activity.supportFragmentManager, it)
                        }
                    }
                },
                {
                    sendStatistics(
                        "file_operate_bar_click",
                        Pair("page", "images_check"),
                        Pair("function", "delete"),
                    )
                    // This only asks for confirmation and deletes; the page goes once the
                    // deletion reports back (DeleteConfirmCallback).
                    activity.viewModel.imageList.getOrNull(activity.binding.bigGallery.currentItem)?.let {
                        // Only the item's path is passed, as a one-element list. If the index is
                        // out of range, nothing is called.
                        activity.fileModifierViewModel.value.confirmDelete(
                            listOf(it.path), activity.supportFragmentManager
                        )
                    }
                }
            );
    }
}
