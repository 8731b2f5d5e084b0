/*
 * Wires the file list's create and scan action buttons to navigation, picking the destination from
 * the ordinal of the view model's current segment type. Ordinals 1 and 2 share the FTP connection
 * form with a different protocol, 3 goes to the SMB form, and any other ordinal does nothing. A
 * new AppNavigator is built from the fragment's navController on each tap.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composable
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator

class FilesScreenContent3(
    private val fragment: FileListFragment,
) {
    @Composable
    operator fun invoke() {
        FileActionButtons(
            onCreateButtonTicket = {
                // Source type ordinals: 1 = FTP, 2 = SFTP, 3 = SMB
                when (fragment.fileViewModel.currentSegment.type.ordinal) {
                    1 -> {
                        // Passes no host, address or port, so the form starts empty.
                        AppNavigator(fragment.navController).navigateToFtpCreateConnection(
                            protocol = Protocol.FTP,
                            hostName = null,
                            address = null,
                            port = null
                        )
                    }

                    2 -> {
                        AppNavigator(fragment.navController).navigateToFtpCreateConnection(
                            protocol = Protocol.SFTP,
                            hostName = null,
                            address = null,
                            port = null
                        )
                    }

                    // The SMB form takes no protocol argument, so only the three empty connection
                    // fields are passed.
                    3 -> {
                        AppNavigator(fragment.navController).navigateToSmbCreateConnection(
                            hostName = null,
                            address = null,
                            port = null
                        )
                    }
                }
            },
            onScanButtonTicket = {
                when (fragment.fileViewModel.currentSegment.type.ordinal) {
                    // Scan follows the same ordinal mapping as create, but each protocol opens its
                    // own scan screen instead of sharing one.
                    1 -> {
                        AppNavigator(fragment.navController).ftpScanScreen()
                    }

                    2 -> {
                        AppNavigator(fragment.navController).sftpScanScreen()
                    }

                    3 -> {
                        AppNavigator(fragment.navController).smbScanScreen()
                    }

                    else -> Unit
                }
            }
        )
    }
}
