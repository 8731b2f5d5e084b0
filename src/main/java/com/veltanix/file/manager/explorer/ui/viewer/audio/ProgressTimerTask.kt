/*
 * Runs on the Timer's thread and posts the model's progressUpdater to the main-thread handler on
 * each tick.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import java.util.TimerTask

internal class ProgressTimerTask(private val viewModel: AudioPlayerViewModel) : TimerTask() {
    override fun run() {
        viewModel.handler.post(AudioPlayerViewModel.InvokeRunnable(viewModel.progressUpdater))
    }
}
