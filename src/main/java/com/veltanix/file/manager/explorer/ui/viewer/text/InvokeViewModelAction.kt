/*
 * A no-argument action that calls the view model's save.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

internal class InvokeViewModelAction(private val activityVm: TextEditorActivityViewModel) : () -> Unit {
    override fun invoke() {
        activityVm.save()
    }
}
