package com.veltanix.file.manager.explorer.ui.viewer.text

import android.view.WindowManager
import kotlinx.coroutines.flow.FlowCollector

class TextEditorFlagCollector(private val activity: TextEditorActivity) {

    // Lets the soft keyboard show only while the emitted value is true.
    private class SecureFlagEmitter(
        private val activity: TextEditorActivity
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                // Every true value also resets undoManager, overwriting whatever was set since.
                activity.viewModel.undoManager.value = EditorUndoManager()
            } else {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            }
        }
    }

    /**
     * Suspends for as long as isSaveEnabled emits, re-applying the window flag on each value.
     */
    suspend fun collect() {
        activity.viewModel.isSaveEnabled.collect(SecureFlagEmitter(activity))
    }
}
