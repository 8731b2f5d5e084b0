package com.renrafen.lib.filemanager.local.media

/**
 * The debounced refresh MediaRepository posts on the main looper: rereads the media index.
 */
internal class RefreshRunnable : Runnable {
    override fun run() {
        MediaRepository.updateMediaStore()
    }
}
