/*
 * Tracks Wi-Fi presence and the local IPv4 address for the View on PC screen, and exposes the FTP
 * controller's shared flows. A coroutine in viewModelScope collects the link-properties flow until
 * the view model is cleared, writing both values into Compose state. The three FTP flows are the
 * controller's own objects, so a write from any holder is seen by all of them.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.utils.NetworkStateHolder
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpEntity
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpServiceController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ViewOnPcViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(appContext, savedStateHandle) {

    /**
     * Private mutable Compose state sits behind read-only getters, so composables that read
     * isWifiConnected or ipAddress recompose on change while only init writes them.
     */
    private val _isWifiConnected = mutableStateOf<Boolean>(false)
    val isWifiConnected: Boolean
        get() = _isWifiConnected.value

    private val _ipAddress = mutableStateOf<String?>(null)
    val ipAddress: String?
        get() = _ipAddress.value

    val ftpOn: MutableStateFlow<Boolean> = FtpServiceController.bindingState

    val ftpConfig: MutableStateFlow<FtpEntity?> = FtpServiceController.entityState

    val ftpConnecting: MutableStateFlow<Boolean> = FtpServiceController.runningState

    init {
        // Follows the network link properties to track Wi-Fi state and the local IP address
        viewModelScope.launch {
            NetworkStateHolder.linkPropertiesFlow.collect { linkProperties ->
                _isWifiConnected.value = linkProperties != null
                _ipAddress.value = linkProperties?.let {
                    NetworkStateHolder.findIpv4Address(it)
                }
            }
        }
    }
}
