/*
 * Exposes the ServerScreen composable through a plain function on a singleton object.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.runtime.Composable

object FtpServerComposableLambda {
    @Composable
    fun content() {
        ServerScreen()
    }
}
