/*
 * Fragment whose whole UI is the server screen composable; its view and data setup hooks do
 * nothing.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.base.ContentFragment

class FtpServerFragment : ContentFragment() {

    /**
     * Returns the same top-level lambda on every call.
     */
    override fun content(): @Composable () -> Unit = contentLambda

    override fun onInitView() {}
    override fun onInitData() {}
}
