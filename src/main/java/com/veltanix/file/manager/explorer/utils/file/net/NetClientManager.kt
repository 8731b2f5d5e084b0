/*
 * Keeps the app-wide FTP, SFTP and SMB connections in three Compose state lists, so any composable
 * reading them recomposes when entries are added or removed. Both addClient and disconnect finish
 * by calling writeList, which saves the combined list to SpStore in the background as connection
 * entities. The shared server in config supplies the base URL that buildFileUrl puts in front of a
 * remote file's link. parseFileFromUrl reads such a link back by finding the client through its id
 * query parameter. When disconnect removes the last client of any protocol, the server is stopped
 * and cleared.
 */
package com.veltanix.file.manager.explorer.utils.file.net

import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.joinPath
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.ftp.FtpFileManager
import com.renrafen.lib.filemanager.net.NetFileManager
import com.renrafen.lib.filemanager.net.Protocol
import com.renrafen.lib.filemanager.sftp.SftpFileManager
import com.renrafen.lib.filemanager.smb.SmbFileManager
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.data.entity.NetConnectionEntity
import com.veltanix.file.manager.explorer.data.source.local.SpStore
import com.veltanix.file.manager.explorer.utils.net.FileHttpServer
import common.toLongValue
import extensions.appScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NetClientManager {
    /**
     * addClient picks the list by the manager's protocol, and getAllClients joins the three lists
     * in the order FTP, SFTP, SMB.
     */
    val ftpClients = mutableStateListOf<ClientEntry>()

    val sftpClients = mutableStateListOf<ClientEntry>()

    val smbClients = mutableStateListOf<ClientEntry>()

    /**
     * While this is null, buildFileUrl returns "" and parseFileFromUrl returns null; disconnect
     * stops it and sets it back to null once no client remains.
     */
    var config: FileHttpServer? = null

    /**
     * An insertIndex of -1 appends to the end of the list. Any other value inserts at that
     * position in that protocol's list, so it must lie between 0 and that list's size or add
     * throws. The new order is then persisted through writeList.
     */
    fun addClient(client: ClientEntry, insertIndex: Int = -1) {
        when (client.fileManager.protocol) {
            Protocol.FTP -> {
                if (insertIndex == -1) {
                    ftpClients.add(client)
                } else {
                    ftpClients.add(insertIndex, client)
                }
            }

            Protocol.SFTP -> {
                if (insertIndex == -1) {
                    sftpClients.add(client)
                } else {
                    sftpClients.add(insertIndex, client)
                }
            }

            Protocol.SMB -> {
                if (insertIndex == -1) {
                    smbClients.add(client)
                } else {
                    smbClients.add(insertIndex, client)
                }
            }
        }
        writeList()
    }

    /**
     * Removes every entry whose uniqueKey matches from all three lists. prepareSession is called
     * only on the first match in each list before removal; any further matches in the same list
     * are removed without that call.
     */
    suspend fun disconnect(identity: String) {
        withContext(Dispatchers.Default) {
            ftpClients.firstOrNull { it.fileManager.uniqueKey == identity }?.apply {
                fileManager.prepareSession()
            }
            ftpClients.removeIf { it.fileManager.uniqueKey == identity }

            sftpClients.firstOrNull { it.fileManager.uniqueKey == identity }?.apply {
                fileManager.prepareSession()
            }
            sftpClients.removeIf { it.fileManager.uniqueKey == identity }

            smbClients.firstOrNull { it.fileManager.uniqueKey == identity }?.apply {
                fileManager.prepareSession()
            }
            smbClients.removeIf { it.fileManager.uniqueKey == identity }

            // The server is stopped only when no client of any protocol is left.
            if (getAllClients().isEmpty()) {
                config?.stop()
                config = null
            }
            writeList()
        }
    }

    fun buildFileUrl(
        path: String,
        typeName: String,
        displayName: String,
        dateModified: Long,
        size: Long,
        permission: String?
    ): String {
        val uri = Uri.parse(path)
        // The id is what comes before the first '@' in the authority, as getBaseUrl puts it there,
        // so "abc@host:21" gives "abc". An authority without '@' is used whole.
        return Uri.parse(path).authority?.let { identity ->
            val entry = findClientById(identity.substringBefore("@"))?.fileManager ?: return@let ""
            // Shadows the path parameter and holds only the URI's path part, without scheme or
            // authority; when it is missing, the whole function returns "".
            val path = uri.path ?: return ""

            config?.baseUrl?.let { baseUrl ->
                val baseUri = Uri.parse(baseUrl)
                baseUri.buildUpon()
                    .appendPath("com.veltanix.file.manager.explorer")
                    .appendQueryParameter("id", entry.uniqueKey)
                    .appendQueryParameter("path", path)
                    .appendQueryParameter("type", typeName)
                    .appendQueryParameter("displayName", displayName)
                    .appendQueryParameter("dateModified", dateModified.toString())
                    .appendQueryParameter("size", size.toString())
                    .appendQueryParameter("permission", permission)
                    .build().toString()
            } ?: ""
        } ?: ""
    }

    /**
     * The + operator copies the entries into a new list ordered FTP, SFTP, SMB, so later changes
     * to the state lists do not show in a list already returned.
     */
    fun getAllClients(): List<ClientEntry> =
        (ftpClients + sftpClients + smbClients)

    fun findClientById(id: String): ClientEntry? =
        getAllClients().firstOrNull { it.fileManager.uniqueKey == id }

    /**
     * Throws IllegalArgumentException when the URL has no authority; otherwise it looks up the id
     * in the same way buildFileUrl does.
     */
    fun findClientByUrl(path: String): ClientEntry? {
        val uri = Uri.parse(path)
        val host = uri.authority ?: throw IllegalArgumentException(uri.toString())
        return findClientById(host.substringBefore("@"))
    }

    /**
     * Only URLs that start with the current server's base URL are accepted, and anything else
     * gives null.
     */
    fun parseFileFromUrl(url: String): BaseFileEntity? {
        val baseUrl = config?.baseUrl ?: return null
        if (!url.startsWith(baseUrl)) {
            return null
        }

        try {
            val uri = Uri.parse(url)
            val name = uri.getQueryParameter("displayName").toString()
            val id = uri.getQueryParameter("id")
            val client = id?.let { findClientById(it) }
            // The file path is the client's getBaseUrl joined with the path query value stripped
            // of leading slashes, so path=/docs/a.txt becomes base/docs/a.txt. An unknown id, a
            // missing id or a missing path leaves it "".
            val path = if (client == null) {
                ""
            } else {
                uri.getQueryParameter("path")
                    ?.let { client.fileManager.getBaseUrl().joinPath(it.trimStart('/')) }
                    ?: ""
            }
            val baseName = name.stripExtension()
            val extensionName = name.getExtension()
            val dateModified = uri.getQueryParameter("dateModified").toLongValue()
            val size = uri.getQueryParameter("size").toLongValue()
            val permission = uri.getQueryParameter("permission").toString()
            return BaseFileEntity(
                false,
                path,
                false,
                name,
                baseName,
                extensionName,
                dateModified,
                size,
                0,
                permission,
            )
        } catch (e: Exception) {
            // Any exception while parsing is printed, and the function then returns null.
            e.printStackTrace()
        }
        return null
    }

    /**
     * Searches only the FTP list and returns -1 when no entry matches, a value that addClient
     * treats as append.
     */
    fun indexOfFtpClient(id: String) =
        ftpClients.indexOfFirst { it.fileManager.uniqueKey == id }

    /**
     * Reads the lists when the launched coroutine runs in appScope, not at the moment writeList is
     * called. Each manager becomes a NetConnectionEntity tagged FTP, SMB or SFTP, carrying only
     * the fields that protocol uses. A manager of any other type throws inside the coroutine, so
     * nothing is saved for that call.
     */
    fun writeList() {
        appScope().launch {
            SpStore.putNetConnectionList(ArrayList(getAllClients().map {
                with(it.fileManager) {
                    when (this) {
                        is FtpFileManager -> {
                            NetConnectionEntity(
                                protocolName = "FTP",
                                host = host,
                                port = port,
                                hostName = hostName,
                                username = username,
                                password = password,
                                isFtps = ftps,
                                anonymous = anonymous,
                                encoding = encoding,
                                activeMode = activeMode,
                                isImplicit = implicit
                            )
                        }

                        is SmbFileManager -> {
                            NetConnectionEntity(
                                protocolName = "SMB",
                                host = host,
                                port = port,
                                hostName = hostName,
                                username = username,
                                password = password,
                                anonymous = anonymousLogin,
                                domain = domain
                            )
                        }

                        is SftpFileManager -> {
                            NetConnectionEntity(
                                protocolName = "SFTP",
                                host = host,
                                port = port,
                                hostName = hostName,
                                username = username,
                                password = password,
                                encoding = encoding,
                                privateKeyFilePath = privateKeyFilePath
                            )
                        }

                        else -> throw IllegalArgumentException("不存在的网络管理器类型: $this")
                    }
                }
            }))
        }
    }

    /**
     * Wraps one connection's NetFileManager, and every lookup in NetClientManager matches entries
     * by fileManager.uniqueKey.
     */
    class ClientEntry(val fileManager: NetFileManager) {
        init {
            mutableStateOf(false)
        }
    }
}
