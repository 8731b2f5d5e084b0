/*
 * Clears the add-menu expanded state, then runs the new-folder callback if one was given.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState

class NewDirClickAction(val addMenuExpanded: MutableState<Boolean>, val onClickNewDir: (() -> Unit)?) : () -> Unit{
    override fun invoke() {
        addMenuExpanded.value = false
        onClickNewDir?.invoke()
    }
}
