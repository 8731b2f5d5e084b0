/*
 * Holds an FtpEntity and, when content() is composed, passes it to the FtpEntityContent composable
 * that draws it.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpEntity

class FtpEntityContent(
    private val ftpEntity: FtpEntity,
    private val changed: Int,
    private val changed1: Int
) {
    @Composable
    fun content() {
        // Only one argument is passed, so this calls the one-parameter FtpEntityContent composable
        // rather than this class's three-argument constructor.
        FtpEntityContent(ftpEntity)
    }
}
