/*
 * Handles the share, delete and info actions from the audio player's file toolbar for the item now
 * playing, then reports the click to statistics with page and function fields. Share builds the
 * URI to send on the given coroutine scope and opens the share sheet. Delete and info look up the
 * matching file entity by resolved path. Delete then asks FileModifierViewModel to confirm
 * deletion, and info publishes the entity to the view model's info state.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.base.utils.shareFiles
import com.veltanix.file.manager.explorer.data.TrustFileProvider
import com.veltanix.file.manager.explorer.utils.actionName
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.utils.sendStatistics
import common.AppUtils
import app.filetype.FileAction
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import extensions.CoroutineExtensions

class FileOperationHandler(
    private val viewModel: AudioPlayerViewModel,
    private val scope: CoroutineScope,
    private val fileModifier: FileModifierViewModel,
    private val fragmentManager: FragmentManager,
    private val activity: Activity
) : Lambda<Unit>(1), (FileAction) -> Unit {

    /**
     * Every action closes the toolbar menu first. Actions outside the three handled here send no
     * statistics.
     */
    override fun invoke(action: FileAction) {
        when (action) {
            FileAction.Share -> {
                viewModel.setLooping(false)
                val mediaItem = viewModel.currentMediaItem
                if (mediaItem != null) {
                    // The current item is read again instead of reusing mediaItem. A missing
                    // request URI skips both sharing and the statistics event, unlike delete and
                    // info, which report the click either way.
                    val mediaUri = viewModel.currentMediaItem?.requestMetadata?.mediaUri
                    if (mediaUri != null) {
                        scope.launch {
                            var uriToShare: Uri? = mediaUri
                            // Local files are shared through the file provider
                            if (mediaUri.scheme != "http" && mediaUri.scheme != "https" && mediaUri.scheme != "content") {
                                uriToShare = TrustFileProvider.getUri(mediaUri.toString())
                            }
                            // Falls back to the generic audio type when no MIME type is found for
                            // the URI.
                            val mimeType = CoroutineExtensions.mimeTypeOf(activity, uriToShare.toString()) ?: "audio/*"
                            // listOfNotNull leaves the list empty if the provider gave no URI.
                            val files = listOfNotNull(uriToShare)
                            val dialogTitle = mediaItem.mediaMetadata.title.toString()
                            // The remote flag is true only for http and https URIs; content and
                            // provider URIs count as local.
                            val isRemote = uriToShare?.scheme == "http" || uriToShare?.scheme == "https"
                            activity.shareFiles(
                                files,
                                mimeType,
                                dialogTitle,
                                isRemote
                            )
                        }
                        // actionName!! throws if the action has no name.
                        val pairs = arrayOf(
                            Pair("page", "audio_play"),
                            Pair("function", action.actionName!!)
                        )
                        sendStatistics("file_operate_bar_click", *pairs)
                    }
                }
            }
            FileAction.Delete -> {
                viewModel.setLooping(false)
                val mediaItem = viewModel.currentMediaItem
                if (mediaItem != null) {
                    val currentPath = mediaItem.requestMetadata.mediaUri.toString()
                    // Entities are matched on resolvedPath against the request URI string, but
                    // deletion is confirmed with the entity's path. When nothing matches, no
                    // dialog opens, yet the click is still reported.
                    val mediaEntity = viewModel.fileEntities.find { it.resolvedPath == currentPath }
                    if (mediaEntity != null) {
                        fileModifier.confirmDelete(listOf(mediaEntity.path), fragmentManager)
                    }
                }
                val pairs = arrayOf(
                    Pair("page", "audio_play"),
                    Pair("function", action.actionName!!)
                )
                sendStatistics("file_operate_bar_click", *pairs)
            }
            FileAction.Info -> {
                viewModel.setLooping(false)
                val mediaItem = viewModel.currentMediaItem
                if (mediaItem != null) {
                    val currentPath = mediaItem.requestMetadata.mediaUri.toString()
                    // This uses the same resolvedPath lookup as delete; an unmatched item leaves
                    // the info state unchanged.
                    val mediaEntity = viewModel.fileEntities.find { it.resolvedPath == currentPath }
                    if (mediaEntity != null) {
                        // The entity is set before showFileInfo so the detail view reads the
                        // selected item.
                        viewModel.fileInfo.value = mediaEntity
                        viewModel.showFileInfo.value = true
                    }
                }
                val pairs = arrayOf(
                    Pair("page", "audio_play"),
                    Pair("function", action.actionName!!)
                )
                sendStatistics("file_operate_bar_click", *pairs)
            }
            else -> {}
        }
    }
}
