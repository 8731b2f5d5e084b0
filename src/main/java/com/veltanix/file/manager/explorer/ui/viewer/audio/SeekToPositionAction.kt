/*
 * Seeks to the slider's fraction of the duration, for example 0.5 of 200000 ms to 100000, marks a
 * seek pending and clears isSeeking.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

class SeekToPositionAction(private val vm: AudioPlayerViewModel) : Function0<Unit> {
    override fun invoke() {
        vm.isSeekPending = true
        vm.controller?.seekTo(((vm.controllerDuration.coerceAtLeast(0L).toFloat() * vm.progress.value)).toLong())
        vm.isSeeking = false
    }
}
