/*
 * Supplies the model's total duration text each time it is invoked.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

internal class DurationTextProvider(private val vm: AudioPlayerViewModel) : Function0<String> {
    override fun invoke(): String {
        return vm.durationText.value;
    }
}
