package com.veltanix.file.manager.explorer.widget.dialog

/**
 * What ProgressDialogContent draws: a title, a progress fraction (NaN shows as 0) and a message on
 * each side below the bar. Written from that composable, its only reader.
 */
object ProgressDialogModel {
    data class State(
        val title: String,
        val progress: Float,
        val leftMsg: String,
        val rightMsg: String,
    )
}
