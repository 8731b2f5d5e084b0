package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.runtime.Composable

object AudioPlayerComposables {
    /**
     * The player screen with both arguments left at their defaults.
     */
    @JvmField
    internal val cachedPlayerContent: @Composable () -> Unit = {
        AudioPlaylistScreen()
    }
}
