/*
 * Composable lambda whose only content is the NetworkRoute screen.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import androidx.compose.runtime.Composable

internal val EmptyStateComposable: @Composable () -> Unit = {
    NetworkRoute()
}
