package com.veltanix.file.manager.explorer.ui.viewer.audio

internal class StopPlaybackAction(private val vm: AudioPlayerViewModel) : Function0<Unit> {
    override fun invoke() {
        this.vm.controller?.seekToPrevious();
        // Refreshes the next and previous flags right after skipping back instead of waiting for the
        // next timer tick.
        this.vm.updatePlaybackFlags();
        return;
    }
}
