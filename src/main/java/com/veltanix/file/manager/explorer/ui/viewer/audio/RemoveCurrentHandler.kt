package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.os.Bundle
import androidx.media3.session.MediaController
import androidx.core.content.ContextCompat
import androidx.media3.session.SessionCommand

/**
 * When confirmed, sends the remove-current custom command to the controller and finishes the
 * activity if the controller then reports a count of zero.
 */
class RemoveCurrentHandler(private val activity: AudioPlayerActivity) : Function1<Boolean, Unit> {
    override fun invoke(deleteCurrent: Boolean) {
        // False means not confirmed, so nothing is sent and the activity stays open.
        if (deleteCurrent) {
            val controller: MediaController? = activity.viewModel.controller
            val result = controller?.sendCustomCommand(
                SessionCommand("CUSTOM_ACTION_REMOVE_CURRENT", Bundle.EMPTY),
                Bundle.EMPTY
            )
            // The controller is read again once the command completes. With a null controller the
            // activity stays open; it finishes only when the queue is empty.
            result?.addListener({
                val ctrl2 = activity.viewModel.controller
                if (ctrl2 != null && ctrl2.currentTimeline.windowCount == 0) {
                    activity.finish()
                }
            }, ContextCompat.getMainExecutor(activity))
        }
    }
}
