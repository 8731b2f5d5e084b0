/*
 * Adapts a (Boolean) -> Unit keep-both handler into a no-argument click action fed by shared
 * Compose state.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.runtime.MutableState

internal class KeepBothClickAction internal constructor(
        private val innerChecked: MutableState<Boolean>,
        private val onClickBothKeep: (Boolean) -> Unit,
    ) : () -> Unit {
        override fun invoke() {
            // innerChecked.value is read on each click rather than when the action is built, so
            // later state changes still reach onClickBothKeep.
            onClickBothKeep.invoke(innerChecked.value)
        }
    }
