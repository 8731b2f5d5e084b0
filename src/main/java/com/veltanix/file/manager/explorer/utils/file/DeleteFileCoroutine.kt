/*
 * Deletes a list of paths through the file manager, driving the shared progress dialog over
 * LiveEventBus, then reports the outcome. The run extension ties dialog dismissal to cancelling
 * its own scope, posts an indeterminate computing state, updates the dialog from each progress
 * callback, and collapses it when delete returns. If nothing was deleted it shows an error, and a
 * cancellation tells the view model that the change did not complete.
 */
package com.veltanix.file.manager.explorer.utils.file

import android.annotation.SuppressLint
import bundle.showToast
import com.renrafen.lib.filemanager.base.FileManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs.ProgressState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.util.concurrent.CancellationException

internal class DeleteFileCoroutine(
    private val fileManager: FileManager,
    private val pathList: List<String>,
    private val viewModel: FileModifierViewModel
) {

    @SuppressLint("StringFormatInvalid")
    suspend fun CoroutineScope.run() {
        // Dismissing the progress dialog cancels the deletion
        ProgressDialogs.onDismiss = { cancel() }

        LiveEventBus.get<Any>("BUS_EVENT_PROGRESS_STATUS").post(
            ProgressState(
                expanded = true,
                title = getStringSafe(R.string.app_Computing),
                auto = true
            )
        )

        fileManager.delete(pathList) { p ->
            val current = p.current
            val total = p.total
            // Progress is the fraction done: 3 of 10 gives 0.3 and the label 3/10.
            LiveEventBus.get<Any>("BUS_EVENT_PROGRESS_STATUS").post(
                ProgressState(
                    expanded = true,
                    title = getStringSafe(R.string.app_Deleting),
                    progress = current.toFloat() / total,
                    progressDisplay = getStringSafe(R.string.app_progress_with_num, "$current/$total"),
                    auto = true
                )
            )
        }.apply {

            // Posted inside apply before any branching, so the dialog collapses on both success
            // and failure.
            LiveEventBus.get<Any>("BUS_EVENT_PROGRESS_STATUS").post(
                ProgressState(
                    expanded = false,
                    auto = true
                )
            )

            onSuccess {
                // A zero count means no path was deleted, which is shown as an error without
                // notifying the view model.
                if (it.current == 0) {
                    showToast(R.string.app_toast_operate_error, false)
                } else {
                    showToast(R.string.app_Deletion_successful, false)
                    viewModel.modifyComplete(true)
                }
            }
        }.onFailure {
            if (it is CancellationException) {
                viewModel.modifyComplete(false)
            } else showToast(R.string.app_toast_operate_error, false)
        }

    }
}
