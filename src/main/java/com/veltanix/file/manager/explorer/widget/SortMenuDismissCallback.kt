/*
 * Collapses the sort menu through its shared MutableState, then calls the optional onSortResult;
 * null skips it.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState

internal class SortMenuDismissCallback(
    private val sortMenuExpanded: MutableState<Boolean>,
    private val onSortResult: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        sortMenuExpanded.value = false
        onSortResult?.invoke()
    }
}
