/*
 * Builds an SMB file manager from the view model and connects it on the IO dispatcher. It reports
 * the outcome through vm.connectionState and vm.errorMessage and through the callback, which gets
 * the manager on success and null on each handled failure or cancellation. On success the manager
 * is registered with NetClientManager, replacing the entry for vm.localIdentity when one is set.
 * Cancellation during or just after connecting releases the new manager through prepareSession.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import com.renrafen.lib.filemanager.net.Failed
import com.renrafen.lib.filemanager.net.NetFileManager
import com.renrafen.lib.filemanager.net.Success
import com.renrafen.lib.filemanager.smb.SmbFileManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import com.veltanix.file.manager.explorer.utils.sendStatistics
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import androidx.lifecycle.viewModelScope
import com.veltanix.file.manager.explorer.ui.home.network.smb.SmbConnectViewModel.Companion.buildFileManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun ConnectCoroutine(
    vm: SmbConnectViewModel,
    callback: (NetFileManager?) -> Unit
) {
    try {
        // Built outside the inner try, so an exception here goes straight to the outer catches
        // with no manager to release.
        val fileManager: SmbFileManager = vm.buildFileManager()
        val connectResult = try {
            // The result is Success or one of the Failed cases handled below.
            withContext(Dispatchers.IO) { fileManager.tryConnect() }
        } catch (e: CancellationException) {
            // Cancelled while connecting: the manager just built is closed, as it was never added
            withContext(Dispatchers.IO + NonCancellable) { fileManager.prepareSession() }
            // Rethrown so the outer catch sets IDLE and calls back with null.
            throw e
        }
        // IDLE is set after every completed attempt, which closes the connecting dialog; the
        // failure branch then replaces it with FAIL.
        vm.connectionState.value = ConnectionState.IDLE
        // Cancelled while connecting: drop the connection that was just opened
        if (!currentCoroutineContext().isActive) {
            // Launched in viewModelScope because this coroutine is no longer active, so the
            // release cannot run in it.
            vm.viewModelScope.launch(Dispatchers.IO) {
                fileManager.prepareSession()
            }
            callback.invoke(null)
            return
        }
        if (connectResult is Success) {
            sendStatistics(
                "remote_protocol_success",
                "type" to "smb_connect"
            )
            val smbUri = vm.localIdentity
            if (null == smbUri) {
                NetClientManager.addClient(NetClientManager.ClientEntry(fileManager), -1)
            } else {
                // Replace the existing client at its old position
                val clientPosition = NetClientManager.indexOfFtpClient(smbUri)
                NetClientManager.disconnect(vm.localIdentity!!)
                NetClientManager.addClient(NetClientManager.ClientEntry(fileManager), clientPosition)
            }
            callback.invoke(fileManager)
        } else {
            vm.connectionState.value = ConnectionState.FAIL
            // Each of the five Failed cases maps to its own message; for example, Failed.TimeOut
            // shows the connection-timeout string.
            vm.errorMessage.value = when (connectResult as Failed) {
                Failed.UnknownHost -> getStringSafe(R.string.app_Unable_to_resolve_hostname)
                Failed.ConnectFailed -> getStringSafe(R.string.app_Connection_failed)
                Failed.AuthFailed -> getStringSafe(R.string.app_Invalid_username_or_password)
                Failed.TimeOut -> getStringSafe(R.string.app_Connection_timeout)
                Failed.UnknownError -> getStringSafe(R.string.app_Some_errors_occurred)
            }
            callback.invoke(null)
        }
    } catch (e: CancellationException) {
        e.printStackTrace()
        vm.connectionState.value = ConnectionState.IDLE
        callback.invoke(null)
    } catch (e: NumberFormatException) {
        vm.connectionState.value = ConnectionState.FAIL
        vm.errorMessage.value = getStringSafe(R.string.app_Some_errors_occurred)
        callback.invoke(null)
    }
}
