/*
 * Gives a no-argument content() entry point that composes NetworkRoute.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import androidx.compose.runtime.Composable

/**
 * Renders NetworkRoute.
 */
class NetworkPreviewContent(private val changed: Int) {
    @Composable
    fun content() {
        NetworkRoute()
    }
}
