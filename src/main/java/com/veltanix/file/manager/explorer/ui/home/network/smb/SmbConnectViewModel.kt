/*
 * Holds the SMB connection form as Compose state and turns it into an SmbFileManager. During init
 * the form is filled either from an existing client found by the saved-state identity (edit) or
 * from navigation arguments (new connection). buildFileManager reads the field values at call
 * time, so it reflects the user's later edits.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.smb.SmbFileManager
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import kotlinx.coroutines.Job

class SmbConnectViewModel(appContext: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(appContext, savedStateHandle) {

    val host = mutableStateOf("")
    val workgroup = mutableStateOf("")
    /**
     * The default is the standard SMB port. buildFileManager parses this field with toInt, so it
     * must hold a decimal integer when a manager is built.
     */
    val port = mutableStateOf("445")
    val anonymous = mutableStateOf(false)
    val username = mutableStateOf("")
    val password = mutableStateOf("")
    val showPassword = mutableStateOf(false)
    val hostName = mutableStateOf("")
    val isLoading = mutableStateOf(false)
    val connectionState = mutableStateOf(ConnectionState.IDLE)
    val errorMessage = mutableStateOf("")
    var loadJob: Job? = null
    /**
     * A non-null value selects the edit path in init.
     */
    internal val localIdentity: String? = savedStateHandle.get("localNetFileManagerIdentity")

    init {
        // Fields are copied only if a client with this id exists and its manager is SMB; otherwise
        // the defaults stay. Workgroup is restored along with the other fields.
        if (localIdentity != null) { // edit saved network
            NetClientManager.findClientById(localIdentity)?.fileManager?.let {
                if (it is SmbFileManager) {
                    host.value = it.host
                    port.value = it.port.toString()
                    anonymous.value = it.anonymousLogin
                    username.value = it.username
                    password.value = it.password
                    hostName.value = it.hostName
                    workgroup.value = it.domain
                }
            }
        } else {
            // The address is required: without it none of these three arguments is applied, even
            // when a host name or port is present.
            val hostName = savedStateHandle.get<String>("HostName")
            val hostAddress = savedStateHandle.get<String>("address")
            val platePort = savedStateHandle.get<String>("port")
            // The port arrives as a string and is parsed again, so "0445" becomes "445". A
            // non-numeric value throws here.
            val iPort = platePort?.toInt()
            if (hostAddress != null) {
                host.value = hostAddress
                iPort?.let { port.value = it.toString() }
                this.hostName.value = hostName ?: ""
            }
        }
    }

    fun isAnonymous(): Boolean {
        return anonymous.value
    }

    fun setConnectionState(state: ConnectionState) {
        connectionState.value = state
    }

    companion object {
        /**
         * Declared as an extension inside the companion, so callers must bring it into scope
         * through the companion. The host is lowercased, so "NAS.Local" becomes "nas.local", and
         * the values are passed by position in constructor order.
         */
        fun SmbConnectViewModel.buildFileManager(): SmbFileManager {
            val hostAddress = host.value.lowercase()
            val url = hostAddress
            val port = port.value.toInt()
            val hostName = hostName.value
            val username = this.username.value
            val pw = this.password.value
            val anonymous = isAnonymous()
            val workgroup = this.workgroup.value
            return SmbFileManager(
                url,
                port,
                hostName,
                username,
                pw,
                anonymous,
                workgroup,
            )
        }
    }

}
