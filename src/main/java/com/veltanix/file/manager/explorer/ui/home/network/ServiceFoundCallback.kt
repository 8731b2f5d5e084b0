/*
 * Turns the view model into the scanner's per-result callback, appending each reported server to
 * the foundServices list that the screen observes.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import com.veltanix.file.manager.explorer.utils.net.NetServerEntity

class ServiceFoundCallback(
    private val viewModel: LocalNetServiceScanViewModel,
) : (NetServerEntity) -> Unit {
    override fun invoke(entity: NetServerEntity) {
        viewModel.foundServices.add(entity)
    }
}
