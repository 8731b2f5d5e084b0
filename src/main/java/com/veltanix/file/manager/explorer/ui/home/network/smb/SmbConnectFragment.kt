package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.runtime.Composable
import androidx.fragment.app.activityViewModels
import com.veltanix.file.manager.explorer.ui.base.ContentFragment
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

/**
 * Hosts the SMB connect screen inside the activity's file selection flow.
 */
class SmbConnectFragment: ContentFragment() {

    override fun onInitView() {}

    override fun onInitData() {}

    /**
     * Scoped to the activity, so the selection it publishes is the one shared across that activity.
     */
    internal val viewModel: FileSelectionViewModel by activityViewModels()

    override fun content(): @Composable () -> Unit = {
        TFTheme {
            SmbConnectScreenLambda()()
        }
    }

}
