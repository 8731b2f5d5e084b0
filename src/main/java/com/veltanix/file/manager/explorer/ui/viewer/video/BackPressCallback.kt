/*
 * Handles a back press in the video player by stopping orientation tracking, forcing portrait and
 * finishing the activity.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import android.content.Intent
import android.content.pm.ActivityInfo
import androidx.activity.OnBackPressedCallback
import com.veltanix.file.manager.explorer.App
import com.veltanix.file.manager.explorer.ui.main.MainActivity

internal class BackPressCallback(private val activity: VideoPlayerActivity): (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        activity.orientationListener.disable()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // When App.activities holds exactly one entry, MainActivity is first started in a new task
        // without animation. Larger lists only finish the player.
        if (App.activities.size == 1) {
            activity.startActivity(
                Intent(activity, MainActivity::class.java)
                    .apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    }
            )
        }
        activity.finish()
    }
}
