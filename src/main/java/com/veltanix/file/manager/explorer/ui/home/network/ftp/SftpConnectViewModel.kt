/*
 * Local network scan view model pinned to SFTP: it reports Protocol.SFTP as its selected protocol
 * and begins scanning on construction.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.ui.home.network.LocalNetServiceScanViewModel

class SftpConnectViewModel(appContext: Application, savedStateHandle: SavedStateHandle) :
    LocalNetServiceScanViewModel(appContext, savedStateHandle) {

    private val protocol = Protocol.SFTP

    override fun selectedProtocol(): Protocol {
        return protocol
    }

    /**
     * Declared after protocol, so that field is already set when startScan runs.
     */
    init {
        startScan()
    }
}
