/*
 * Clears the add-menu expanded state first, then runs the new-file callback; with a null callback
 * it only closes.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState

class NewFileClickAction(val addMenuExpanded: MutableState<Boolean>, val onClickNewFile: (() -> Unit)?) : () -> Unit{
    override fun invoke() {
        addMenuExpanded.value = false
        onClickNewFile?.invoke()
    }
}
