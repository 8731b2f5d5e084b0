/*
 * Handles slider drags: it flags seeking, stores the fraction and formats the matching time (0.25
 * of a 200000 duration gives formatDuration(50000)) along with the total.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import extensions.CoroutineExtensions

internal class SeekListener(private val vm: AudioPlayerViewModel) : Function1<Float, Unit> {
    override fun invoke(floatValue: Float): Unit {
        vm.isSeeking = true
        vm.progress.value = floatValue
        val totalDuration = vm.controllerDuration
        vm.currentTime.value = CoroutineExtensions.formatDuration((totalDuration * floatValue).toLong())
        vm.durationText.value = CoroutineExtensions.formatDuration(totalDuration)
    }
}
