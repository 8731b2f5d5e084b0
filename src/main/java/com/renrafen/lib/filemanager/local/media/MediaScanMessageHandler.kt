package com.renrafen.lib.filemanager.local.media

import android.os.Handler
import android.os.Message

internal class MediaScanMessageHandler : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        val connection = MediaStoreUpdater.scannerConnection
        when (msg.what) {
            1 -> {
                try {
                    // take() blocks the handler thread until a path is queued.
                    connection.scanFile(MediaStoreUpdater.pathQueue.take(), null)
                } catch (e: IllegalStateException) {
                    // Reconnecting leads to onMediaScannerConnected, which posts message 1 and
                    // resumes scanning.
                    if (e.message?.contains("not connected to MediaScannerService") == true) {
                        connection.connect()
                    }
                }
            }
        }
        return true
    }
}
