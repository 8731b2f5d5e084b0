package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composable
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator

class FilesScreenContent3(
    private val fragment: FileListFragment,
) {
    @Composable
    operator fun invoke() {
        // Both buttons branch on the enum ordinal, so reordering the source types changes which
        // screen opens. Ordinal 0, or anything above 3, does nothing.
        FileActionButtons(
            onCreateButtonTicket = {
                // Source type ordinals: 1 = FTP, 2 = SFTP, 3 = SMB
                when (fragment.fileViewModel.currentSource().type.ordinal) {
                    // FTP and SFTP share one create screen. Only the protocol argument tells them
                    // apart.
                    1 -> {
                        // Passes no existing connection and no callbacks.
                        AppNavigator(fragment.S()).navigateToFtpCreateConnection(
                            protocol = Protocol.FTP,
                            connection = null,
                            onConnectionSaved = null,
                            onDismiss = null
                        )
                    }

                    2 -> {
                        AppNavigator(fragment.S()).navigateToFtpCreateConnection(
                            protocol = Protocol.SFTP,
                            connection = null,
                            onConnectionSaved = null,
                            onDismiss = null
                        )
                    }

                    // SMB has its own create screen, which takes no protocol argument.
                    3 -> {
                        AppNavigator(fragment.S()).navigateToSmbCreateConnection(
                            connection = null,
                            onConnectionSaved = null,
                            onDismiss = null
                        )
                    }
                }
            },
            onScanButtonTicket = {
                when (fragment.fileViewModel.currentSource().type.ordinal) {
                    1 -> {
                        AppNavigator(fragment.S()).ftpScanScreen()
                    }

                    2 -> {
                        AppNavigator(fragment.S()).sftpScanScreen()
                    }

                    3 -> {
                        AppNavigator(fragment.S()).smbScanScreen()
                    }

                    else -> Unit
                }
            }
        )
    }
}
