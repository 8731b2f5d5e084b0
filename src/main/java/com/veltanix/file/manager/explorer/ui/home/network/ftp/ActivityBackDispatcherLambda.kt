package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.activity.ComponentActivity

/** Delegate back action to the host activity's back dispatcher. */
class ActivityBackDispatcherLambda(private val activity: ComponentActivity) : () -> Unit {
    override fun invoke() {
        // Goes through the dispatcher so registered back callbacks run first.
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
