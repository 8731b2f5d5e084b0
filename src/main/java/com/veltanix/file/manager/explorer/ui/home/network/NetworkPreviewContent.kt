package com.veltanix.file.manager.explorer.ui.home.network

import androidx.compose.runtime.Composer

/**
 * Ignores the composer's changed value and passes the stored flags with the low bit set.
 */
class NetworkPreviewContent(private val changed: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        NetworkRoute(composer, this.changed or 1)
    }
}
