/*
 * Lifecycle observer whose only work is in onDestroy; every other callback just defers to the
 * interface's empty defaults.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ProgressDialogObserver : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Drops the destroyed owner's entry from ProgressDialogs.pendingStates so it is not kept
        // after the owner is gone.
        ProgressDialogs.pendingStates.remove(owner)
    }
}
