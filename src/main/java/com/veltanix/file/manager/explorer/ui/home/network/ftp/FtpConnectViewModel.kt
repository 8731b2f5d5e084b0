/*
 * Backs the FTP/SFTP connection form: it holds every field as Compose state, prefills the fields
 * from a saved client or from navigation arguments, and turns them into a connected file manager.
 * The isFtpProtocol flag chooses which group of fields connect reads. connect builds an
 * FtpFileManager or SftpFileManager and tries to connect off the main thread; after a plain FTP
 * success it tries once more with FTPS before settling. A successful manager is registered with
 * NetClientManager, and the caller's onResult receives that manager, or null on failure or
 * cancellation. connectionState and errorMessage report progress to the UI, and cancelConnection
 * stops the latest connect job.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.renrafen.lib.filemanager.ftp.FtpFileManager
import com.renrafen.lib.filemanager.net.Failed
import com.renrafen.lib.filemanager.net.NetFileManager
import com.renrafen.lib.filemanager.net.Protocol
import com.renrafen.lib.filemanager.net.Success
import com.renrafen.lib.filemanager.net.ENCODINGS
import com.renrafen.lib.filemanager.sftp.SftpFileManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import com.veltanix.file.manager.explorer.utils.sendStatistics
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FtpConnectViewModel(appContext: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(appContext, savedStateHandle) {
    // Switch ftp or sftp
    private val isFtpProtocol = mutableStateOf(true)

    // ftp pattern
    val isSecure = mutableStateOf(false)
    /**
     * Stored inverted: buildFtpManager passes activeMode = !passiveMode.
     */
    val passiveMode = mutableStateOf(false)
    val implicitTls = mutableStateOf(false)
    val hostUrl = mutableStateOf("")
    /**
     * Kept as text for the input field; the build methods parse it with toInt, and connect turns a
     * NumberFormatException into a generic error.
     */
    val port = mutableStateOf("21")
    val anonymous = mutableStateOf(false)
    val username = mutableStateOf("")
    val password = mutableStateOf("")
    val isLoading = mutableStateOf(false)
    val encoding = mutableStateOf(ENCODINGS[0])
    val hostName = mutableStateOf("")

    // sftp pattern
    val sftpAddress = mutableStateOf("")
    val sftpPort = mutableStateOf("22")
    val sftpUsername = mutableStateOf("")
    val sftpPassword = mutableStateOf("")
    val sftpMoreInfoExpanded = mutableStateOf(false)
    val sftpPrivateKeyPath = mutableStateOf("")
    val sftpEncoding = mutableStateOf(ENCODINGS[0])
    val sftpHostName = mutableStateOf("")
    val ftpMoreInfoExpanded = mutableStateOf(false)

    /**
     * connect sets CONNECTING, and the result sets IDLE on success or cancellation and FAIL on a
     * failed connect or a bad port.
     */
    val connectionState = mutableStateOf(ConnectionState.IDLE)

    // password shown as plain text in the FTP and SFTP forms
    val ftpPasswordVisible = mutableStateOf(false)
    val sftpPasswordVisible = mutableStateOf(false)


    // connect fail error message
    val errorMessage = mutableStateOf("")
    val showDialog = mutableStateOf(false)

    /**
     * When present, the form edits the NetClientManager client with this id, and a successful
     * connect replaces that client instead of adding a new one.
     */
    private val localNetFileManagerIdentity =
        savedStateHandle.get<String>("localNetFileManagerIdentity")

    init {
        if (localNetFileManagerIdentity != null) {
            val clientEntry = NetClientManager.findClientById(localNetFileManagerIdentity)
            clientEntry?.fileManager?.let {
                when (it) {
                    is FtpFileManager -> {
                        setFtp(true)
                        isSecure.value = it.ftps
                        passiveMode.value = it.passiveMode
                        implicitTls.value = it.implicit
                        hostUrl.value = it.host
                        port.value = it.port.toString()
                        anonymous.value = it.anonymous
                        username.value = it.username
                        password.value = it.password
                        encoding.value = it.encoding
                        hostName.value = it.hostName
                    }

                    is SftpFileManager -> {
                        setFtp(false)
                        sftpAddress.value = it.host
                        sftpPort.value = it.port.toString()
                        sftpUsername.value = it.username
                        sftpPassword.value = it.password
                        sftpPrivateKeyPath.value = it.privateKeyFilePath
                        sftpEncoding.value = it.encoding
                        sftpHostName.value = it.hostName
                    }

                    else -> {}
                }
            }
        } else {
            val protocolStr = savedStateHandle.get<String?>("protocol")
            val hostNameStr = savedStateHandle.get<String?>("HostName")
            val addressStr = savedStateHandle.get<String?>("address")
            val portStr = savedStateHandle.get<String?>("port")

            // Parsed and then formatted back, so a port argument only replaces the default "21" or
            // "22" when it is present.
            val portInt = portStr?.toInt()

            addressStr?.let {
                when (Protocol.valueOf(protocolStr!!)) {
                    Protocol.FTP -> {
                        setFtp(true)
                        hostUrl.value = it
                        portInt?.let { p -> port.value = p.toString() }
                        hostName.value = hostNameStr ?: ""
                    }

                    Protocol.SFTP -> {
                        setFtp(false)
                        sftpAddress.value = it
                        portInt?.let { p -> sftpPort.value = p.toString() }
                        sftpHostName.value = hostNameStr ?: ""
                    }

                    else -> {}
                }
            } ?: protocolStr?.let {
                setFtp(Protocol.valueOf(it) == Protocol.FTP)
            }
        }
    }

    fun isAnonymous(): Boolean = anonymous.value
    fun isSecureConnection(): Boolean = isSecure.value
    fun isFtp(): Boolean = isFtpProtocol.value

    /**
     * Holds only the job from the most recent connect call, so cancelConnection affects that one
     * alone.
     */
    private var connectJob: Job? = null

    fun cancelConnection() {
        connectJob?.cancel()
    }

    fun setFtp(isFtp: Boolean) {
        isFtpProtocol.value = isFtp
    }

    fun setConnectionState(state: ConnectionState) {
        connectionState.value = state
    }

    /**
     * Runs only after a successful connect. A new client is added with position -1, while an
     * edited client is looked up, disconnected and re-added at its old index, so it keeps its
     * place in the list. The index is read before disconnect because disconnect may remove the
     * entry.
     */
    private suspend fun handleConnectResult(
        netFileManager: NetFileManager, onResult: (fileManager: NetFileManager?) -> Unit
    ) {
        // 记录日志
        connectionState.value = ConnectionState.IDLE
        // isFtp() is read here, after any FTPS upgrade, and only tells FTP from SFTP.
        sendStatistics("remote_protocol_success", "type" to if (isFtp()) "ftp_connect" else "sftp_connect")

        if (localNetFileManagerIdentity == null) {
            NetClientManager.addClient(NetClientManager.ClientEntry(netFileManager), -1)
            onResult(netFileManager)
        } else {
            val position = NetClientManager.indexOfFtpClient(localNetFileManagerIdentity)
            NetClientManager.disconnect(localNetFileManagerIdentity)
            NetClientManager.addClient(NetClientManager.ClientEntry(netFileManager), position)
            onResult(netFileManager)
        }
    }

    private fun buildFtpManager(): FtpFileManager = FtpFileManager(
        host = hostUrl.value.lowercase().removePrefix("ftp://"),
        port = port.value.toInt(),
        hostName = hostName.value,
        username = username.value,
        password = password.value,
        ftps = isSecureConnection(),
        anonymous = isAnonymous(),
        encoding = encoding.value,
        activeMode = !passiveMode.value,
        implicit = implicitTls.value
    )

    private fun buildSftpManager(): SftpFileManager = SftpFileManager(
        host = sftpAddress.value.lowercase().removePrefix("sftp://"),
        port = sftpPort.value.toInt(),
        hostName = sftpHostName.value,
        username = sftpUsername.value,
        password = sftpPassword.value,
        privateKeyFilePath = sftpPrivateKeyPath.value,
        encoding = sftpEncoding.value
    )

    fun connect(onResult: (NetFileManager?) -> Unit) {

        connectionState.value = ConnectionState.CONNECTING

        // Runs on viewModelScope, so onResult is called on the main thread.
        connectJob = viewModelScope.launch {
            try {
                val netFileManager: NetFileManager = if (isFtp()) buildFtpManager() else buildSftpManager()
                val connectResult = try {
                    withContext(Dispatchers.Default) { netFileManager.tryConnect() }
                } catch (e: CancellationException) {
                    // If the job is cancelled during tryConnect, prepareSession still runs, under
                    // NonCancellable on IO, before the cancellation is rethrown to the outer
                    // catch, which resets the state to IDLE.
                    withContext(Dispatchers.IO + NonCancellable) { netFileManager.prepareSession() }
                    throw e
                }
                // self-check cancel
                if (!this.isActive) {
                    this@FtpConnectViewModel.viewModelScope.launch(Dispatchers.IO) { netFileManager.prepareSession() }
                    onResult(null)
                    return@launch
                }
                when (connectResult) {
                    is Success -> {
                        // 连接成功但非安全连接时，尝试升级为安全连接，升级成功则使用安全连接，否则使用非安全连接。
                        if (isFtp() && !isSecureConnection()) {
                            // The user's implicitTls choice is saved so it can be restored if the
                            // upgrade fails. The retry uses explicit TLS (implicit false), and the
                            // form shows the secure flags while it runs.
                            val previousImplicit = implicitTls.value
                            isSecure.value = true
                            implicitTls.value = false

                            val ftpsNetFileManager = buildFtpManager()
                            val upgradeConnectResult = withContext(Dispatchers.Default) {
                                ftpsNetFileManager.tryConnect()
                            }


                            if (upgradeConnectResult is Success) {
                                handleConnectResult(ftpsNetFileManager, onResult)
                            } else {
                                // On a failed upgrade the flags go back to the user's values, and
                                // the plain connection from the first attempt is the one kept.
                                isSecure.value = false
                                implicitTls.value = previousImplicit
                                handleConnectResult(netFileManager, onResult)
                            }
                        } else {
                            handleConnectResult(netFileManager, onResult)
                        }
                    }

                    is Failed -> {
                        // The when over Failed needs no else because all five cases are mapped to
                        // a message; showDialog is left for the UI to set.
                        connectionState.value = ConnectionState.FAIL
                        errorMessage.value = when (connectResult) {
                            Failed.UnknownHost -> getStringSafe(R.string.app_Unable_to_resolve_hostname)
                            Failed.ConnectFailed -> getStringSafe(R.string.app_Connection_failed)
                            Failed.AuthFailed -> getStringSafe(R.string.app_Invalid_username_or_password)
                            Failed.TimeOut -> getStringSafe(R.string.app_Connection_timeout)
                            Failed.UnknownError -> getStringSafe(R.string.app_Some_errors_occurred)
                        }
                        onResult(null)
                    }
                }
            } catch (e: CancellationException) {
                // Catches the rethrow from the inner catch as well as cancellation of the
                // withContext calls, so the caller always receives null.
                e.printStackTrace()
                connectionState.value = ConnectionState.IDLE
                onResult(null)
            } catch (e: NumberFormatException) {
                connectionState.value = ConnectionState.FAIL
                errorMessage.value = getStringSafe(R.string.app_Some_errors_occurred)
                onResult(null)
            }
        }
    }
}
