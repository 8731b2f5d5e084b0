package com.veltanix.file.manager.explorer.ui.viewer.audio

internal class MediaItemClickHandler(private val vm: AudioPlayerViewModel) : Function1<MediaEntity, Unit> {
    override fun invoke(it: MediaEntity): Unit {
        val mediaId: String = it.mediaId
        // Tapping the current item only resumes it when it is not playing; it never restarts the item.
        if (vm.currentMediaItem?.mediaId == mediaId) {
            val mediaController = vm.controller
            if (mediaController != null && !mediaController.isPlaying) {
                vm.controller?.prepare()
                vm.controller?.play()
            }
        } else {
            vm.controller?.let {
                val playlist = vm.playlist.value
                // indexOfFirst yields -1 when the id is not in the playlist, and that -1 is passed
                // to seekTo unchanged.
                val index = playlist.indexOfFirst { itm -> itm.mediaId == mediaId }
                it.seekTo(index, 0L)
                it.play()
            }
        }
    }
}
