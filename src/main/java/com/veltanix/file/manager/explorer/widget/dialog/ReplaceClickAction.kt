/*
 * Adapts a (Boolean) -> Unit replace handler into a no-argument click action fed by shared Compose
 * state.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.runtime.MutableState

internal class ReplaceClickAction internal constructor(
        private val innerChecked: MutableState<Boolean>,
        private val onClickReplace: (Boolean) -> Unit,
    ) : () -> Unit {
        override fun invoke() {
            // The current innerChecked.value is read at click time, so onClickReplace always gets
            // the latest state, not the value from when the action was built.
            onClickReplace.invoke(innerChecked.value)
        }
    }
