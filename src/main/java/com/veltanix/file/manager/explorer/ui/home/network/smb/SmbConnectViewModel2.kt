/*
 * A scan view model fixed to SMB that begins scanning as soon as it is created.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.ui.home.network.LocalNetServiceScanViewModel

class SmbConnectViewModel2(appContext: Application, savedStateHandle: SavedStateHandle) :
    LocalNetServiceScanViewModel(appContext, savedStateHandle) {
    override fun selectedProtocol(): Protocol {
        return protocol
    }

    /**
     * This is declared before the init block, so it is already set when startScan runs.
     */
    val protocol = Protocol.SMB

    init {
        startScan()
    }

}
