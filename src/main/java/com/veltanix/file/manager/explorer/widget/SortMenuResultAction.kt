/*
 * A callable that closes the sort menu first, then runs the result callback, skipping it when it
 * is null.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.MutableState

class SortMenuResultAction(private val sortMenuExpanded: MutableState<Boolean>, private val onSortResult: (() -> Unit)?) :
() -> Unit {
    override fun invoke() {
        sortMenuExpanded.value = false
        onSortResult?.invoke()
    }
}
