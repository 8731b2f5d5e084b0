/*
 * Collapses the add menu first, then runs the optional new-file callback; when that callback is
 * null, only the collapse happens.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState

internal class AddMenuNewFileAction(
    private val addMenuExpanded: MutableState<Boolean>,
    private val onClickNewFile: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        this.addMenuExpanded.value = false
        this.onClickNewFile?.invoke()
    }
}
