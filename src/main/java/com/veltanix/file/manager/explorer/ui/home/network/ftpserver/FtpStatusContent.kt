/*
 * When content() is composed, it always shows PcOffDescription, whatever Int the class holds.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.runtime.Composable

class FtpStatusContent(
    private val changed: Int,
) {
    @Composable
    fun content() {
        PcOffDescription()
    }
}
