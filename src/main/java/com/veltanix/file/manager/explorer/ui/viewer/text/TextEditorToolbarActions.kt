package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The edit toolbar's save button: writes the text through the view model.
 */
internal class ActivityVmCallback(private val activityVm: TextEditorActivityViewModel) : () -> Unit {
    override fun invoke() {
        activityVm.save()
    }
}

/**
 * The edit toolbar's settings button: hides the soft keyboard, then opens the settings route.
 */
internal class HideKeyboardAndNavigateAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val navigateToTextEditorSettings: () -> Unit
) : () -> Unit {
    override fun invoke() {
        keyboardController?.hide()
        navigateToTextEditorSettings()
    }
}

/**
 * Sends the redo key event from a background dispatcher, as UndoKeyEventLauncher does for undo.
 */
internal object LaunchTaskAction : () -> Unit {
    override fun invoke() {
        // Dispatchers.Default keeps the blocking key injection off the main thread.
        MainScope().launch(Dispatchers.Default) {
            sendRedoKeyEvent()
        }
    }
}

/** Opens the title bar's more menu. */
internal class SetFlagTrueAction(private val activityVm: TextEditorActivityViewModel) : () -> Unit {
    override fun invoke() {
        activityVm.isSearching.value = true
    }
}

/** Closes the title bar's more menu. */
internal class SetFlagFalseAction(private val activityVm: TextEditorActivityViewModel) : () -> Unit {
    override fun invoke() {
        activityVm.isSearching.value = false
    }
}
