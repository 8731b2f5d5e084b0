/*
 * Sets the passed add-menu expanded state to false each time it is invoked.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState

class CloseMenuAction(val addMenuExpanded: MutableState<Boolean>) : () -> Unit{
    override fun invoke() {
        addMenuExpanded.value = false
    }
}
