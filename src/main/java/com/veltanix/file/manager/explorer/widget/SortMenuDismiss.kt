/*
 * Closes the sort menu by setting its shared expanded state to false when invoked.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState

class SortMenuDismiss(private val sortMenuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        sortMenuExpanded.value = false
    }
}
