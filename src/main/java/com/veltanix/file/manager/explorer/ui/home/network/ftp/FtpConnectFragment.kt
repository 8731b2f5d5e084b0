package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composable
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.veltanix.file.manager.explorer.ui.base.ContentFragment
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class FtpConnectFragment : ContentFragment() {

    /**
     * Scoped to this fragment, so the connection state lives only as long as this screen.
     */
    internal val ftpViewModel by viewModels<FtpConnectViewModel>()
    /**
     * Scoped to the host activity, so other fragments of the same activity share this instance.
     */
    internal val mainViewModel by activityViewModels<FileSelectionViewModel>()

    override fun onInitView() {}

    /**
     * Only a key picked in ChooseSshKeyFileFragment replaces sftpPrivateKeyPath; without one the form
     * keeps its value (the saved key file when a connection is edited).
     */
    override fun onInitData() {
        // Pick up the SSH key file path stored in the current back-stack entry's savedStateHandle.
        val selectedPath = navController?.currentBackStackEntry?.savedStateHandle?.get<String>("sshKeyFilePath") ?: return
        ftpViewModel.sftpPrivateKeyPath.value = selectedPath
    }

    override fun content(): @Composable () -> Unit {
        return {
            TFTheme {
                // Passes this fragment in as the host.
                FtpConnectContent(this)
            }
        }
    }
}
