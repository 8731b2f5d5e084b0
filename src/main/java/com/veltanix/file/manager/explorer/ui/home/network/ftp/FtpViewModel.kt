/*
 * Specialises the shared local-network scan view model for FTP: it reports FTP as its protocol and
 * starts the scan at construction.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.ui.home.network.LocalNetServiceScanViewModel

/**
 * Scans the local network for FTP services; the scan starts on creation.
 */
class FtpViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : LocalNetServiceScanViewModel(appContext, savedStateHandle) {

    val protocol: Protocol = Protocol.FTP

    /**
     * protocol is declared above this block, so it is already assigned when startScan runs.
     */
    init {
        startScan()
    }

    override fun selectedProtocol(): Protocol {
        return protocol
    }
}
