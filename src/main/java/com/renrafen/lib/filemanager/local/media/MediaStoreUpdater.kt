/*
 * Feeds file paths to a MediaScannerConnection one scan at a time. Paths wait in a blocking deque.
 * The handler thread handles message 1 by taking the next path, waiting while the deque is empty,
 * and scanning it. Connecting posts the first message. Each completed scan reports to
 * scanCallback, updates pending tracking, emits the remaining queue size and posts message 1
 * again, so scans run strictly in sequence.
 */
package com.renrafen.lib.filemanager.local.media

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import com.renrafen.lib.filemanager.local.getAppContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.concurrent.LinkedBlockingDeque

internal object MediaStoreUpdater {

    internal var scanCallback: ((String, Uri?) -> Unit)? = null
    private var pendingPaths: MutableList<String>? = null
    private var pendingContinuation: Continuation<Unit>? = null
    internal val pathQueue = LinkedBlockingDeque<String>()

    private val handler = HandlerThread("syncPathDispatcher").also { it.start() }.let {
        Handler(it.looper, MediaScanMessageHandler())
    }
    internal val scannerConnection = MediaScannerConnection(
        getAppContext(),
        object : MediaScannerConnection.MediaScannerConnectionClient {
            override fun onMediaScannerConnected() {
                handler.obtainMessage(1).sendToTarget()
            }

            override fun onScanCompleted(path: String, uri: Uri?) {
                scanCallback?.invoke(path, uri)
                // Once every tracked path has completed, the continuation is resumed exactly once
                // and both fields are cleared.
                pendingPaths?.let {
                    it.remove(path)
                    if (it.isEmpty()) {
                        pendingContinuation?.resume(Unit)
                        pendingContinuation = null
                        pendingPaths = null
                    }
                }
                pendingCountFlow.tryEmit(pathQueue.size)
                handler.obtainMessage(1).sendToTarget()
            }
        }
    )
    /**
     * Replays only the newest count, dropping older ones, so tryEmit never suspends.
     */
    internal val pendingCountFlow =
        MutableSharedFlow<Int>(0, 1, BufferOverflow.DROP_OLDEST)

    fun enqueuePaths(list: List<String>) {
        list.forEach { pathQueue.add(it) }
    }
}
