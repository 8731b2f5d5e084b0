package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.j1_2

/**
 * Sets sortMenuExpanded to false; repeated calls leave it false.
 */
class SortMenuDismiss(private val sortMenuExpanded: j1_2<Boolean>) : () -> Unit {
    override fun invoke() {
        sortMenuExpanded.setValue(false)
    }
}
