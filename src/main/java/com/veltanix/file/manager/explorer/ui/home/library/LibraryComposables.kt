/*
 * Holds one composable lambda that shows the padded no-permission page, exposed to Java as a
 * static field.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.widget.NoPermissionPagePadded

object LibraryComposables {
    @JvmField
    val contentLambda: @Composable () -> Unit = {
        NoPermissionPagePadded()
    }
}
