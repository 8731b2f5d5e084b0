/*
 * Runs once per scanned path: it removes the path from the pending list and advances the view
 * model's media index by one. After the last path, it sets the index to the media count, clears
 * the scan callback and resumes the waiting coroutine.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.net.Uri
import com.renrafen.lib.filemanager.local.media.MediaStoreUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda

class MediaSyncPathCompletion(
    private val needSyncPaths: MutableList<String>,
    private val viewModel: AudioPlayerViewModel,
    private val continuation: Continuation<Unit>
) : Lambda<Unit>(2), (String, Uri?) -> Unit {

    override fun invoke(path: String, uri: Uri?) {
        needSyncPaths.remove(path)
        viewModel.setMediaIndex(viewModel.getMediaIndex() + 1)
        if (needSyncPaths.isEmpty()) {
            viewModel.setMediaIndex(viewModel.getMediaCount())
            MediaStoreUpdater.scanCallback = null
            continuation.resume(Unit)
        }
    }
}
