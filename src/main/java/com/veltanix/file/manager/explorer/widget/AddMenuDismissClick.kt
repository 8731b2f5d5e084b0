/*
 * Used as a click lambda: sets addMenuExpanded to false, then invokes onClickNewDir when it is
 * non-null.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState

class AddMenuDismissClick(
    private val addMenuExpanded: MutableState<Boolean>,
    private val onClickNewDir: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        addMenuExpanded.value = false
        onClickNewDir?.invoke()
    }
}
