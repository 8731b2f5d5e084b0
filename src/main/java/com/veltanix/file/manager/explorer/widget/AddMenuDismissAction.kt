/*
 * Collapses the add menu by writing false into its shared expanded state whenever invoked.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState

internal class AddMenuDismissAction(
    private val addMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        addMenuExpanded.value = false
    }
}
