/*
 * Wraps the FTP screen composable in a class with a content() entry point. Only the view model and
 * the two navigation callbacks are forwarded to FtpScreen.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composable
import com.renrafen.lib.filemanager.net.Protocol

internal class FtpScreenContent(
    private val vm: FtpViewModel,
    private val navigateToCreateConnection: (Protocol, String?, String?, Int?) -> Unit,
    private val popupBackStack: () -> Unit,
    private val `$changed`: Int,
    private val `$default`: Int
) {
    @Composable
    fun content() {
        FtpScreen(vm, navigateToCreateConnection, popupBackStack)
    }

}
