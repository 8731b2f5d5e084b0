package com.renrafen.lib.filemanager.local.media

import android.os.Handler
import android.os.Message

internal class MediaScanMessageHandler : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        val connection = MediaStoreUpdater.scannerConnection
        when (msg.what) {
            1 -> {
                // take() blocks the handler thread until a path is queued.
                val path = MediaStoreUpdater.pathQueue.take()
                try {
                    connection.scanFile(path, null)
                } catch (e: IllegalStateException) {
                    // Reconnecting leads to onMediaScannerConnected, which posts message 1 and
                    // resumes scanning with the path put back; after another error it is skipped.
                    if (e.message?.contains("not connected to MediaScannerService") == true) {
                        MediaStoreUpdater.pathQueue.offerFirst(path)
                        connection.connect()
                    } else {
                        msg.target.sendEmptyMessage(1)
                    }
                }
            }
        }
        return true
    }
}
