/*
 * Builds this fragment's screen as a Compose lambda that wraps FtpConnectScreen in the app theme,
 * passing the fragment itself into both navigation callbacks.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.base.ContentFragment
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

/**
 * Hosts the scan screen in Compose; navigation goes through AddConnectionLambda and
 * NavigateBackAction2.
 */
class FtpConnectComposeFragment: ContentFragment() {

    override fun content(): @Composable () -> Unit = {
        TFTheme {
            // No view model is passed here, so FtpConnectScreen falls back to its default
            // viewModel().
            FtpConnectScreen(navigateToCreateConnection = AddConnectionLambda(this), popupBackStack = NavigateBackAction2(this)
            )
        }
    }


    override fun onInitData() {}

    override fun onInitView() {}

}
