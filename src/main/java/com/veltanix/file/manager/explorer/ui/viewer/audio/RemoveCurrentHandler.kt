package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.os.Bundle
import androidx.media3.session.m4_2
import androidx.media3.session.x_2

/**
 * When confirmed, sends the remove-current custom command to the controller and finishes the
 * activity if the controller then reports a count of zero.
 */
class RemoveCurrentHandler(private val activity: AudioPlayerActivity) : Function1<Boolean, Unit> {
    override fun invoke(deleteCurrent: Boolean) {
        // False means not confirmed, so nothing is sent and the activity stays open.
        if (deleteCurrent) {
            val controller: x_2? = activity.viewModel.controller
            controller?.P0(
                m4_2(Bundle.EMPTY, "CUSTOM_ACTION_REMOVE_CURRENT"),
                Bundle.EMPTY
            )
            // The controller is read again after the command. With a null controller the activity
            // stays open; it finishes only when w() reports zero.
            val ctrl2 = activity.viewModel.controller
            if (ctrl2 != null && ctrl2.n0().w() == 0) {
                activity.finish()
            }
        }
    }
}
