/*
 * Implements the app's network file manager over FTP and FTPS using the Apache Commons Net client.
 * tryConnect builds the one shared FTPClient, logs in, sets binary mode, the connection mode and
 * the encoding, and retries once with GBK on Windows servers that lack UTF8. Every public
 * operation is synchronized, calls connect() first and then issues commands on that client. It
 * reports problems as Result failures instead of throwing. Stream operations hand the transfer to
 * a separate manager built from the same settings, so the transfer does not run on this instance's
 * client.
 */
package com.renrafen.lib.filemanager.ftp

import com.renrafen.lib.filemanager.base.DeleteProgress
import com.renrafen.lib.filemanager.base.FileTreeWalk
import com.renrafen.lib.filemanager.base.KdFileEntity
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.isHiddenPath
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.base.joinPath
import com.renrafen.lib.filemanager.net.Failed
import com.renrafen.lib.filemanager.net.KdNetFileEntity
import com.renrafen.lib.filemanager.net.NetClientConnectResult
import com.renrafen.lib.filemanager.net.NetFileManager
import com.renrafen.lib.filemanager.net.Protocol
import com.renrafen.lib.filemanager.net.Success
import com.renrafen.lib.filemanager.net.ENCODINGS
import com.renrafen.lib.filemanager.net.getNetBiosName
import com.veltanix.file.manager.explorer.utils.file.DeleteProgressUpdater
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ConnectException
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.text.Charsets
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPClientConfig
import org.apache.commons.net.ftp.FTPCmd
import org.apache.commons.net.ftp.FTPFile
import org.apache.commons.net.ftp.FTPReply
import org.apache.commons.net.ftp.FTPSClient
import org.apache.commons.net.ProtocolCommandEvent
import org.apache.commons.net.ProtocolCommandListener
import org.apache.commons.net.util.TrustManagerUtils

/**
 * Holds connection settings plus one FTP control connection; all commands share the client, so
 * calls are serialized through the instance monitor.
 */
class FtpFileManager constructor(
    host: String,
    port: Int,
    hostName: String,
    username: String,
    password: String,
    val ftps: Boolean,
    val anonymous: Boolean,
    val encoding: String,
    val activeMode: Boolean,
    val implicit: Boolean
): NetFileManager(Protocol.FTP, host, port, hostName, username, password) {

    /**
     * The connection mode as the app's connection list reads it: passive unless [activeMode].
     */
    val passiveMode: Boolean get() = !activeMode

    /**
     * 文件的编码
     */
    private var fileEncoding: String = if (encoding == ENCODINGS[0]) "" else encoding

    /**
     * Assigned only inside tryConnect; calling getClient before a connection attempt throws
     * UninitializedPropertyAccessException, which the try blocks below turn into a failure or a
     * false result.
     */
    private lateinit var client: FTPClient
    
    /////////////////////////////////////////////////////////////////////////
    // Override
    /////////////////////////////////////////////////////////////////////////

    @Synchronized
    override fun openOutputStream(path: String): Result<OutputStream?> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            // Create ftp output stream
            val ftpWrapper = FtpOutputStreamWrapper(FtpFileManager(
                    host, port, hostName, username, password, ftps, anonymous, encoding, activeMode, implicit))
            // The fresh manager has its own client field, so the stream's data transfer does not
            // share this instance's control connection while other calls go on.
            Result.success(ftpWrapper.openForWrite(path.canonicalPath))
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    @Synchronized
    override fun listFiles(path: String, length: Boolean, showHidden: Boolean): Result<List<KdNetFileEntity>> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            // Hidden names are dropped before conversion, and entries that fail to convert come
            // back null and are removed by mapNotNull rather than failing the whole listing.
            val files = getClient().listFiles(path.canonicalPath)
                    .filter { showHidden || !it.name.isHiddenPath() }
                    .mapNotNull { ftpFile -> ftpFile.toFileEntity(path.canonicalPath, length, showHidden) }
            Result.success(files)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    @Synchronized
    override fun exists(path: String): Result<Boolean> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            // Length and hidden filtering are irrelevant here; only whether some entry with this
            // exact name is found in its parent matters.
            val fileEntity = getFile(path, false, false)
            // A failed lookup is returned as a failure rather than being read as "does not exist".
            val exist = fileEntity.onFailure {
                return Result.failure(it)
            }.getOrNull() != null
            Result.success(exist)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    @Synchronized
    override fun getFile(path: String, length: Boolean, showHidden: Boolean): Result<KdNetFileEntity?> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val realPath = path.canonicalPath
            // The root is listed in no parent folder: it is the connection's own folder.
            if (realPath == "/") return Result.success(KdNetFileEntity(getBaseUrl(), "", "", "", true, 0, 0, 0, "rw"))
            // Splits into parent and name, e.g. "/docs/a.txt" gives "/docs" and "a.txt", while
            // "/a.txt" gives an empty parent that becomes "/".
            val directory = realPath.substringBeforeLast("/").ifEmpty { "/" }
            val name = realPath.substringAfterLast("/")
            // Lists the parent with a filter on the exact name, so a missing file yields an empty
            // array and a null entity rather than an error.
            val ftpFiles = getClient().listFiles(directory) { it.name == name }
            Result.success(ftpFiles.firstOrNull()?.toFileEntity(directory, length, showHidden))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    @Synchronized
    override fun rename(path: String, newPath: String): Result<Boolean> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val client = getClient()
            val from = path.canonicalPath
            val to = newPath.canonicalPath
            val rnfrReply = client.sendCommand("RNFR", from)
            // RNFR answers with an intermediate reply (normally 350) when the source exists; any
            // 3xx counts as permission, anything else means the rename is refused without sending
            // RNTO.
            val isAllowedRenameFrom = rnfrReply in 300..399
            if (!isAllowedRenameFrom) {
                return Result.success(false)
            }
            // Only a 2xx reply to RNTO counts as a completed rename.
            Result.success(FTPReply.isPositiveCompletion(client.sendCommand("RNTO", to)))
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    @Synchronized
    override fun createDirectory(dirPath: String): Result<Boolean> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val netDirPath = dirPath.canonicalPath
            val result = exists(netDirPath).onFailure {
                return Result.failure(it)
            }.getOrDefault(false)
            if (result) {
                return Result.success(true)
            }
            // Builds the path one level at a time: for "/a/b" it checks "/a/", creating it with
            // MKD if absent, then checks "/a/b/".
            val builder = StringBuilder("/")
            netDirPath.split("/").filter { it.isNotEmpty() }.forEach {
                builder.append(it)
                builder.append("/")
                val subDirPath = builder.toString()
                val subDirCheckingResult = exists(subDirPath).onFailure {
                    return Result.failure(it)
                }.getOrDefault(false)
                if (!subDirCheckingResult) {
                    // The MKD reply is not checked here; the final exists call decides the result.
                    getClient().sendCommand("MKD", builder.toString())
                }
            }
            exists(netDirPath)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    @Synchronized
    override fun openInputStream(offset: Long, path: String): Result<InputStream?> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            // Same separation as for writing: the read stream gets its own manager built from this
            // one's settings.
            val ftpWrapper = FtpInputStreamWrapper(FtpFileManager(
                    host, port, hostName, username, password, ftps, anonymous, encoding, activeMode, implicit))
            Result.success(ftpWrapper.openForRead(offset, path.canonicalPath))
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override suspend fun delete(
        pathList: List<String>,
        onProgress: DeleteProgressUpdater?
    ): Result<DeleteProgress> = withContext(Dispatchers.Default) {
        // Holding the instance monitor keeps other synchronized calls off the shared client for
        // the whole delete, including the tree walk.
        synchronized(this@FtpFileManager) {
            if (!connect()) {
                return@withContext Result.failure(IOException("Can not connect to Server"))
            }

            // Flat all operations in a list
            val allFileEntityList = mutableListOf<KdFileEntity>()
            for (path in pathList) {
                try {
                    // A path that cannot be found or looked up yields null and is skipped rather
                    // than aborting the delete.
                    val fileEntity = getFile(path, false, false).getOrNull()
                    if (fileEntity == null) {
                        // No entity, skip it
                        continue
                    } else if (fileEntity.isDirectory) {
                        // The walk is requested bottom-up so that a folder's contents come before
                        // the folder; RMD removes only empty directories on most servers.
                        allFileEntityList.addAll(
                            FileTreeWalk(this@FtpFileManager, fileEntity, FileTreeWalk.BOTTOM_UP).toList()
                        )
                    } else {
                        allFileEntityList.add(fileEntity)
                    }
                    ensureActive()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@withContext Result.failure(e)
                }
            }

            // Example: deleting one folder that holds two files gives three entries, dirCount 1
            // and totalFileCount 2.
            val dirCount = allFileEntityList.count { it.isDirectory }
            val totalFileCount = allFileEntityList.size - dirCount
            var deletedFileCount = 0
            var deletedDirCount = 0

            // Start operating
            allFileEntityList.forEach { entity ->
                try {
                    if (entity.isDirectory) {
                        // A refused RMD or DELE is not an error; its counter simply stays behind
                        // the total, so the final progress shows how many items actually went.
                        if (FTPReply.isPositiveCompletion(getClient().sendCommand("RMD", entity.path.canonicalPath))) {
                            deletedDirCount++
                        }
                    } else {
                        if (FTPReply.isPositiveCompletion(getClient().sendCommand("DELE", entity.path.canonicalPath))) {
                            deletedFileCount++
                        }
                    }
                    val progress = DeleteProgress(
                        deletedFiles = deletedFileCount,
                        deletedDirectories = deletedDirCount,
                        totalFiles = totalFileCount,
                        totalDirectories = dirCount
                    )
                    // Progress is delivered on the main dispatcher as a child of this scope; each
                    // update carries a snapshot of the counters taken before launching.
                    launch(Dispatchers.Main) {
                        onProgress?.invoke(progress)
                    }
                    // Throws CancellationException when the caller is cancelled; the catch below
                    // returns it as a failure, while other per-entry errors are logged and the
                    // loop continues.
                    ensureActive()
                } catch (e: Exception) {
                    e.printStackTrace()

                    if (e is CancellationException) {
                        return@withContext Result.failure(e)
                    }
                }
            }
            Result.success(DeleteProgress(
                deletedFiles = deletedFileCount,
                deletedDirectories = deletedDirCount,
                totalFiles = totalFileCount,
                totalDirectories = dirCount
            ))
        }
    }

    @Synchronized
    override fun createFile(filePath: String): Result<Boolean> {

        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val existsResult = exists(filePath).onFailure {
                return Result.failure(it)
            }.getOrDefault(false)
            if (existsResult) {
                return Result.success(true)
            }
            // Opening a store stream and closing it at once uploads zero bytes, which creates an
            // empty file.
            val outputStream = getClient().storeFileStream(filePath.canonicalPath)
            outputStream.use { it.close() }
            // Reads the server's final reply for the transfer; without it the next command on the
            // control connection would receive that pending reply instead of its own.
            getClient().completePendingCommand()
            // The result reflects whether the file can now be found, not the store reply.
            exists(filePath)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    @Synchronized
    override fun connect(): Boolean {
        // Overridden only to take the instance monitor around the base connect logic.
        return super.connect()
    }

    @Synchronized
    override fun tryConnect(): NetClientConnectResult {
        val conf = FTPClientConfig("")
        try {
            // FTPS uses implicit TLS on connect when implicit is set, explicit TLS negotiation
            // otherwise.
            val ftpClient = if (ftps) {
                FTPSClient(implicit).apply {
                    trustManager = TrustManagerUtils.getAcceptAllTrustManager()
                }
            } else {
                FTPClient()
            }.apply {
                // An empty fileEncoding means no encoding was chosen, so UTF-8 is tried first; the
                // first ENCODINGS entry is stored as empty for this reason.
                controlEncoding = if (fileEncoding.isEmpty()) Charsets.UTF_8.name() else fileEncoding
                addProtocolCommandListener(object: ProtocolCommandListener {
                    /**
                     * 发送数据时回调
                     */
                    override fun protocolCommandSent(event: ProtocolCommandEvent?) {
                    }

                    /**
                     * 返回数据时回调
                     */
                    override fun protocolReplyReceived(event: ProtocolCommandEvent?) {
                    }
                })
            }
            // Stored before connecting so that prepareSession in the catch block can close this
            // same client if connecting or login fails.
            client = ftpClient
            ftpClient.configure(conf)

            // Connecting
            ftpClient.connect(host, port)

            // Login
            val name = if (anonymous) "anonymous" else username
            // Anonymous login sends the local user name and host name joined by "@" as the
            // password, a common convention for anonymous FTP.
            val pass = if (anonymous) (System.getProperty("user.name") ?: "") + "@" + InetAddress.getLocalHost().hostName else password
            if (!getClient().login(name, pass)) {
                return Failed.AuthFailed
            }

            // Transfer type and local active or passive mode are set after login, because the
            // server applies them to the session.
            getClient().apply {
                // Set transport mode
                setFileType(FTP.BINARY_FILE_TYPE)

                // Set connection mode
                if (activeMode) {
                    enterLocalActiveMode()
                } else {
                    enterLocalPassiveMode()
                }

                if (ftpClient is FTPSClient) {
                    // PBSZ 0 is sent before PROT P to ask for encrypted data channels; a server
                    // that rejects PROT P is tolerated and the session continues.
                    ftpClient.execPBSZ(0)
                    runCatching { ftpClient.execPROT("P") }
                }

                // Asks the client to request hidden entries in listings; filtering by showHidden
                // happens locally afterwards.
                setListHiddenFiles(true)
                // Makes the client check that data connections come from the same host as the
                // control connection.
                setRemoteVerificationEnabled(true)

                // Check whether server support utf8
                if (fileEncoding.isEmpty()) {
                    // Probing only happens while no encoding is fixed; once GBK is set,
                    // fileEncoding is non-empty, so the recursive call below runs at most once.
                    if (!hasFeature("UTF8")) {
                        val serverType = systemType
                        // System is windows??
                        if (serverType.contains("windows", true)) {
                            fileEncoding = "GBK"
                            prepareSession()
                            // The retry closes the current session and reconnects from scratch so
                            // that the GBK control encoding is applied when the client is created.
                            return tryConnect()
                        }
                    }
                }
            }

        } catch (e: Exception) {
            prepareSession()
            e.printStackTrace()
            // Maps network exceptions to connection result codes; anything else, including errors
            // raised inside TrustManagerUtils or FTPS setup, becomes UnknownError.
            return if (e is UnknownHostException) Failed.UnknownHost
            else if (e is ConnectException) Failed.ConnectFailed
            else if (e is SocketTimeoutException) Failed.TimeOut
            else Failed.UnknownError
        }
        // An empty host name is looked up by NetBIOS name, and if that also gives nothing, the
        // plain host is used, so hostName is never empty after a successful connect.
        hostName = if (hostName.isEmpty()) {
            getNetBiosName(host) ?: ""
        } else hostName

        hostName = hostName.ifEmpty { host }
        return Success
    }

    @Synchronized
    override fun prepareSession() {
        try {
            // QUIT and disconnect are attempted separately and each error is ignored, so a dead or
            // uninitialized connection still gets its socket closed where possible.
            getClient().sendCommand(FTPCmd.QUIT)
        } catch (e: Exception) {
        }
        try {
            getClient().disconnect()
        } catch (e: Exception) {
        }
    }

    fun getClient(): FTPClient {
        return client
    }

    override fun isConnected(): Boolean {
        return try {
            // Sends NOOP and treats a 2xx reply as alive; any exception, including an
            // uninitialized client, reads as not connected.
            FTPReply.isPositiveCompletion(getClient().sendCommand(FTPCmd.NOOP))
        } catch (e: Exception) {
            false
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // To File Entity
    /////////////////////////////////////////////////////////////////////////

    private fun FTPFile.toFileEntity(parentPath: String, queryFolderChildCount: Boolean, showHidden: Boolean): KdNetFileEntity? {
        return try {
            // The entity path is the base URL joined with the server path minus its leading slash,
            // e.g. parent "/docs" and name "a.txt" give base URL plus "docs/a.txt".
            val path = getBaseUrl().joinPath(parentPath.joinPath(name).trimStart('/'))
            // Counting children costs one extra LIST per directory, so it only happens when the
            // caller asks for lengths.
            val folderChildCount = if (isDirectory && queryFolderChildCount) {
                getClient().listFiles(parentPath.joinPath(name))
                    .filter { showHidden || !it.name.isHiddenPath() }
                    .size
            } else 0

            // Directories get no extension, their full name as nameWithoutExt and a length of 0,
            // whatever size the server reports.
            KdNetFileEntity(
                path = path,
                name = name,
                extension = if (isDirectory) "" else name.getExtension(),
                nameWithoutExt = if (isDirectory) name else name.stripExtension(),
                isDirectory = isDirectory,
                lastModified = timestamp.timeInMillis,
                length = if (isDirectory) 0 else size,
                childCount = folderChildCount,
                server = with(StringBuilder()) {
                    // Builds a two-character string from the user's read and write bits, e.g.
                    // "rw", "r-" or "--".
                    if (hasPermission(FTPFile.USER_ACCESS, FTPFile.READ_PERMISSION)) append("r") else append("-")
                    if (hasPermission(FTPFile.USER_ACCESS, FTPFile.WRITE_PERMISSION)) append("w") else append("-")
                    toString()
                }
            )
        } catch (e: Exception) {
            parentPath.joinPath(name)
            e.printStackTrace()
            null
        }
    }

}
