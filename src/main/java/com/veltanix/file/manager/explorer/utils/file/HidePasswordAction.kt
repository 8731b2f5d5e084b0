/*
 * Callback that sets the shared visibility state to false, hiding the password.
 */
package com.veltanix.file.manager.explorer.utils.file

import androidx.compose.runtime.MutableState

class HidePasswordAction(private val passwordVisible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        passwordVisible.value = false
    }
}
