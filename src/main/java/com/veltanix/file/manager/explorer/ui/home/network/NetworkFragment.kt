package com.veltanix.file.manager.explorer.ui.home.network

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.base.ContentFragment
import com.veltanix.file.manager.explorer.utils.sendStatistics

/**
 * Hosts a Compose screen; the View-based init hooks stay empty because all UI comes from
 * content().
 */
class NetworkFragment : ContentFragment() {
    private val content = EmptyStateComposable

    override fun onInitView() {}

    override fun onInitData() {}

    override fun content(): @Composable () -> Unit = content

    /**
     * Fires on every resume, so returning to this screen counts as another view.
     */
    override fun onResume() {
        super.onResume()
        sendStatistics("network_pv")
    }
}
