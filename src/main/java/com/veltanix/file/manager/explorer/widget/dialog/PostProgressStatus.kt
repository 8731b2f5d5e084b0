package com.veltanix.file.manager.explorer.widget.dialog

import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs.ProgressState

// Posts a collapsed, non-automatic progress state
val postProgressStatus: () -> Unit = {
    val progressState = ProgressState(expanded = false, auto = false)
    LiveEventBus.get<Any>("BUS_EVENT_PROGRESS_STATUS").post(progressState)
}
