/*
 * A callable that closes the sort menu by setting its expanded state to false.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState

class SortMenuDismissAction(private val sortMenuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        sortMenuExpanded.value = false
    }
    
}
