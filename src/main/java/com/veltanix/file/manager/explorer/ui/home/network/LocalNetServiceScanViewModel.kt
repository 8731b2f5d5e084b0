/*
 * Scans the local network for open ports of the protocol a subclass picks, and exposes the
 * progress and results as Compose state. startScan launches one coroutine in viewModelScope. It
 * hands the scanner a ServiceFoundCallback that appends each hit to foundServices. When the scan
 * call returns, it clears isScanning and raises noServiceFound if the list is still empty.
 * NetServiceScanScreen reads these fields directly and can also cancel scanJob itself.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.net.Port
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.utils.net.NetServerEntity
import com.veltanix.file.manager.explorer.utils.net.NetServiceScanner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class LocalNetServiceScanViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(appContext, savedStateHandle) {

    var scanJob: Job? = null
    val foundServices = SnapshotStateList<NetServerEntity>()
    val isScanning = mutableStateOf(false)
    val noServiceFound = mutableStateOf(false)

    /**
     * Called inside the launched coroutine, so it is read when the scan starts; the result chooses
     * the single port probed: FTP, SFTP or SMB.
     */
    abstract fun selectedProtocol(): Protocol

    fun startScan() {
        isScanning.value = true
        // Any earlier scan is cancelled before its handle is replaced, so scanJob always points at
        // the latest launch.
        scanJob?.cancel()
        scanJob = viewModelScope.launch(
            block = {
                val protocol = selectedProtocol()
                val callback = ServiceFoundCallback(this@LocalNetServiceScanViewModel)
                when (protocol) {
                    Protocol.FTP -> NetServiceScanner.scanLocalNetOpenedPort(arrayOf(Port.FTP), callback)
                    Protocol.SFTP -> NetServiceScanner.scanLocalNetOpenedPort(arrayOf(Port.SFTP), callback)
                    Protocol.SMB -> NetServiceScanner.scanLocalNetOpenedPort(arrayOf(Port.SMB), callback)
                }

                isScanning.value = false
                if (foundServices.isEmpty()) {
                    noServiceFound.value = true
                }
            }
        )
    }
}
