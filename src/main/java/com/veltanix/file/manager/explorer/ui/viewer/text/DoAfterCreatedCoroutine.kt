package com.veltanix.file.manager.explorer.ui.viewer.text

import android.view.WindowManager
import kotlinx.coroutines.flow.FlowCollector

internal class DoAfterCreatedCoroutine(
    private val activity: TextEditorActivity
) {

    /**
     * Suspends for as long as hasPendingChanges (the unsaved-changes dialog) keeps collecting,
     * applying each emitted value to the window.
     */
    suspend fun invokeSuspend() {
        activity.viewModel.hasPendingChanges.collect(
            SecureFlagCollector(activity)
        )
    }

    internal class SecureFlagCollector(
        private val activity: TextEditorActivity
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // While edit mode (isSaveEnabled) is off, emitted values are ignored and the window
            // flag keeps its current state.
            if (activity.viewModel.isSaveEnabled.value) {
                // keep the window from interacting with the soft keyboard while the flag is set
                if (value) {
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                } else {
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                }
            }
        }

    }
}
