/*
 * Handles a back press in the text editor by closing the activity and, when it is the only one
 * tracked in App.activities, first starting MainActivity in a new task so the user lands on the
 * main screen.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import android.content.Intent
import androidx.activity.OnBackPressedCallback
import com.veltanix.file.manager.explorer.App
import com.veltanix.file.manager.explorer.ui.main.MainActivity

internal class BackPressCallback(
    private val activity: TextEditorActivity
) : Function1<OnBackPressedCallback, Unit> {
    override fun invoke(addCallback: OnBackPressedCallback) {
        // Open the main screen when this is the last activity
        if (App.activities.size == 1) {
            Intent(
                activity,
                MainActivity::class.java
            ).run {
                flags = (
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_NO_ANIMATION
                        )
                activity.startActivity(this)
            }
        }
        // Runs in both cases; startActivity has already been called, so the main screen is
        // launched before this editor closes.
        activity.finish()
    }
}
