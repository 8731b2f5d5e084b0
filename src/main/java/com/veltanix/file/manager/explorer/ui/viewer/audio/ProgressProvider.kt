/*
 * Reads the view model's progress value afresh on every call.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

internal class ProgressProvider(private val vm: AudioPlayerViewModel) : Function0<Float> {
    override fun invoke(): Float = vm.progress.value
}
