/*
 * Copies each focus change into shared state, setting hasFocus to whether the target is now
 * focused.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FocusChangeHandler(private val hasFocus: MutableState<Boolean>) :
    (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        hasFocus.value = focusState.isFocused
    }

}
