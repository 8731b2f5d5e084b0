/*
 * Requests the current queue from the media browser held by the view model and passes the result
 * to PlaylistLoadCallback; it does nothing while the browser future is pending or if it failed.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.MoreExecutors
import kotlin.jvm.internal.Lambda

class BrowserConnectAction(
    private val viewModel: AudioPlayerViewModel
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        val controllerFuture = viewModel.browserFuture
        // Only a completed future is read, so get() returns at once; a failed connection counts as
        // no controller.
        val controller = if (controllerFuture.isDone) {
            try {
                controllerFuture.get()
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (controller != null) {
            // The service returns its whole queue whatever the parent id; media3 refuses an empty one.
            val listenableFuture = controller.getChildren("queue", 0, Int.MAX_VALUE, null)
            Futures.addCallback(listenableFuture, PlaylistLoadCallback(viewModel), MoreExecutors.directExecutor())
        }
    }
}
