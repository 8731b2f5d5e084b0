/*
 * Closes the playlist by setting the view model's showPlaylist to false.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

internal class HideControlsAction(private val vm: AudioPlayerViewModel) : Function0<Unit> {
    override fun invoke(): Unit {
        vm.showPlaylist.value = false
    }
}
