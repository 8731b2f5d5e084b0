/*
 * A no-argument action that sets the view model's hasPendingChanges flag to false.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

internal class HideSaveDialogAction(private val activityVm: TextEditorActivityViewModel) : () -> Unit {
    override fun invoke() {
        activityVm.hasPendingChanges.value = false
    }
}
