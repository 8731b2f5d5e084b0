/*
 * Switch handler that updates the view model's character-count flag, then persists the new value
 * asynchronously.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Updates the character count setting and persists it.
 */
class ShowCharCountToggle(
    private val activityVm: TextEditorActivityViewModel
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // Set before launching so the switch reflects the change without waiting for the store
        // write.
        activityVm.showCharacterCount.value = it
        activityVm.viewModelScope.launch {
            storeShowCharCountSetting(it)
        }
    }
}
