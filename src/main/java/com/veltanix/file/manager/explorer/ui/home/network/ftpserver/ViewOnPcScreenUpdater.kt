/*
 * When content() is composed, it passes the held view model to ServerScreen, which builds the
 * actual screen.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.runtime.Composable

class ViewOnPcScreenUpdater(
    private val viewModel: ViewOnPcViewModel,
    private val changed: Int,
    private val changed1: Int,
) {
    @Composable
    fun content() {
        ServerScreen(viewModel)
    }
}
