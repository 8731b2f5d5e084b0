/*
 * Back-press handler for the audio player: it finishes the activity, first launching MainActivity
 * when App.activities has exactly one entry.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.content.Intent
import androidx.activity.OnBackPressedCallback
import com.veltanix.file.manager.explorer.App
import com.veltanix.file.manager.explorer.ui.main.MainActivity

class BackPressCallback(private val activity: AudioPlayerActivity) : Function1<OnBackPressedCallback, Unit> {
    override fun invoke(callback: OnBackPressedCallback) {
        if (App.activities.size == 1) {
            val intent = Intent(activity, MainActivity::class.java)
            // The flags are replaced with this fixed value rather than added to.
            intent.flags = 268500992
            activity.startActivity(intent)
        }
        activity.finish()
    }
}
