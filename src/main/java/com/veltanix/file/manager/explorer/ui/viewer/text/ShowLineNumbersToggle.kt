/*
 * Switch handler that updates the view model's line-number flag, then persists the new value
 * asynchronously.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Updates the line number setting and persists it.
 */
class ShowLineNumbersToggle(
    private val activityVm: TextEditorActivityViewModel
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // Set before launching so the switch reflects the change without waiting for the store
        // write.
        activityVm.showLineNumber.value = it
        activityVm.viewModelScope.launch {
            storeShowLineNumberSetting(it)
        }
    }
}
