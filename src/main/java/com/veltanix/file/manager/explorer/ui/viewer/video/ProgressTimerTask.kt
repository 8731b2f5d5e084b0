/*
 * Each time the timer fires, this posts the view model's progress refresh to its main handler.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import java.util.TimerTask

/**
 * 播放进度定时器
 */
class ProgressTimerTask(private val viewModel: VideoPlayerViewModel) :
    TimerTask() {
    override fun run() {
        viewModel.mainHandler.post(viewModel.progressTask)
    }

}
