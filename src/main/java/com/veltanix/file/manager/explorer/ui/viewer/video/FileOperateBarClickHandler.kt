/*
 * Handles clicks on the video player's file-operation bar for Delete, Share and Info, and ignores
 * every other action. Each handled branch first closes the menu and restarts the UI hide timer on
 * the view model. It then runs its own work and sends a statistics event tagged with the
 * videos_play page and the action name. Delete matches the current video uri against the playlist,
 * Share launches OpenVideoAction in the given scope, and Info launches ShowFileInfoTask in the
 * view model's own scope.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import android.app.Activity
import androidx.fragment.app.FragmentManager
import app.filetype.FileAction
import com.veltanix.file.manager.explorer.utils.actionName
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.utils.sendStatistics
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class FileOperateBarClickHandler(
    private val vm: VideoPlayerViewModel,
    private val scope: CoroutineScope,
    private val fileModifier: FileModifierViewModel,
    private val fragmentManager: FragmentManager,
    private val activity: Activity
) : (FileAction) -> Unit {
    override fun invoke(action: FileAction) {
        when (action) {
            FileAction.Delete -> {
                vm.isMenuShowing.value = false
                vm.startHideUiTask()
                val uri = vm.videoUri
                if (uri != null) {
                    // The playlist entry is matched by comparing its resolvedPath to the uri
                    // string. If no entry matches, no delete dialog is shown, but the statistics
                    // event is still sent.
                    val paths2Delete = vm.playlist.find { item -> item.resolvedPath == uri.toString() }
                    if (paths2Delete != null) {
                        fileModifier.confirmDelete(listOf(paths2Delete.path), fragmentManager)
                    }
                }
                sendStatistics(
                    "file_operate_bar_click",
                    "page" to "videos_play",
                    "function" to action.actionName!!,
                )
            }

            FileAction.Share -> {
                vm.isMenuShowing.value = false
                vm.startHideUiTask()
                // Unlike Delete, a null uri returns early here, so no statistics event is sent.
                val uri = vm.videoUri ?: return
                scope.launch {
                    OpenVideoAction(
                        uri = uri,
                        activity = activity,
                        vm = vm
                    )()
                }
                sendStatistics(
                    "file_operate_bar_click",
                    "page" to "videos_play",
                    "function" to action.actionName!!,
                )
            }

            FileAction.Info -> {
                vm.isMenuShowing.value = false
                vm.startHideUiTask()
                vm.viewModelScope.launch {
                    ShowFileInfoTask(vm)()
                }
                sendStatistics(
                    "file_operate_bar_click",
                    "page" to "videos_play",
                    "function" to action.actionName!!,
                )

            }
            else -> Unit
        }
    }
}
