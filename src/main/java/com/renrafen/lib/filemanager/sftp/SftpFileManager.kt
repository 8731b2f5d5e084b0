/*
 * Gives file access on an SFTP server through the NetFileManager contract, using sshj for the SSH
 * session and SFTP channel. tryConnect opens and authenticates the session and then sets the
 * shared ssh and client fields. Every public operation first calls connect() and then works
 * through client, turning errors into Result failures. Directory listings and single-file lookups
 * turn server attributes into KdNetFileEntity values. delete first walks each tree children-first
 * without following links, then sends raw REMOVE or RMDIR requests and reports progress on the
 * main dispatcher.
 */
package com.renrafen.lib.filemanager.sftp

import android.text.format.DateUtils
import com.renrafen.lib.filemanager.base.DeleteProgress
import com.renrafen.lib.filemanager.base.KdFileEntity
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.isHiddenPath
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.base.getFileName
import com.renrafen.lib.filemanager.net.Failed
import com.renrafen.lib.filemanager.net.KdNetFileEntity
import com.renrafen.lib.filemanager.net.NetClientConnectResult
import com.renrafen.lib.filemanager.net.NetFileManager
import com.renrafen.lib.filemanager.net.Protocol
import com.renrafen.lib.filemanager.net.Success
import com.renrafen.lib.filemanager.net.getNetBiosName
import com.renrafen.lib.filemanager.net.ENCODINGS
import java.io.File
import java.io.FilterInputStream
import java.io.FilterOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.security.Security
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.schmizz.sshj.DefaultConfig
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.common.Buffer
import net.schmizz.sshj.sftp.FileMode
import net.schmizz.sshj.sftp.OpenMode
import net.schmizz.sshj.sftp.PacketType
import net.schmizz.sshj.sftp.RemoteFile
import net.schmizz.sshj.sftp.RemoteResourceInfo
import net.schmizz.sshj.sftp.Response
import net.schmizz.sshj.sftp.SFTPClient
import net.schmizz.sshj.sftp.SFTPEngine
import net.schmizz.sshj.sftp.SFTPException
import net.schmizz.sshj.transport.verification.PromiscuousVerifier
import net.schmizz.sshj.userauth.UserAuthException
import net.schmizz.sshj.userauth.password.PasswordFinder
import net.schmizz.sshj.xfer.FilePermission
import org.bouncycastle.jce.provider.BouncyCastleProvider

@Suppress("DEPRECATION")
class SftpFileManager(
    host: String,
    port: Int,
    hostName: String,
    username: String,
    password: String,
    val encoding: String,
    val privateKeyFilePath: String
): NetFileManager(
    protocol = Protocol.SFTP,
    host = host,
    port = port,
    hostName = hostName,
    username = username,
    password = password
) {
    init {
        // Removing any provider named "BC" first means the new BouncyCastle instance always lands
        // at position 1, so JCA lookups prefer it; insertProviderAt alone would do nothing if that
        // name were already registered. This runs for every instance that is built.
        Security.removeProvider("BC")
        Security.insertProviderAt(BouncyCastleProvider(), 1)
    }

    /**
     * Set by tryConnect at the start of each attempt, before any network call, so prepareSession
     * can close it even after a failed connect.
     */
    lateinit var ssh: SSHClient
    /**
     * Assigned only after authentication and SFTP version negotiation succeed. Operations reach it
     * only after connect() has returned true.
     */
    lateinit var client: SFTPClient

    override fun openOutputStream(path: String): Result<OutputStream> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val target = path.canonicalPath
            val file: RemoteFile = client.open(
                target, setOf(OpenMode.CREAT, OpenMode.WRITE, OpenMode.TRUNC)
            )
            // Closing the stream closes the remote file handle too.
            val outputStream: OutputStream = object : FilterOutputStream(file.RemoteFileOutputStream()) {
                // FilterOutputStream's own array write sends one byte at a time, so this override
                // passes the whole slice to the remote stream in a single call.
                override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)
                override fun close() = try { super.close() } finally { file.close() }
            }
            Result.success(outputStream)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun listFiles(path: String, calculateChildCount: Boolean, showHideFile: Boolean): Result<List<KdNetFileEntity>> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val target = path.canonicalPath
            // Hidden names are dropped before conversion, so no attributes or child counts are
            // fetched for them. mapNotNull then drops entries whose conversion threw and returned
            // null.
            val infos = client.ls(target)
                .filter { showHideFile || !it.name.isHiddenPath() }
                .mapNotNull { toSftpEntityFromInfo(it, calculateChildCount, showHideFile) }
            Result.success(infos)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun exists(path: String): Result<Boolean> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val target = path.canonicalPath
            // SFTP STAT follows symbolic links, so a link whose target is missing also answers
            // NO_SUCH_FILE and is reported as not existing.
            client.sftpEngine.stat(target)
            Result.success(true)
        } catch (e: SFTPException) {
            // Only a missing path counts as a clean false. Any other status, such as permission
            // denied, becomes a failure so callers cannot mistake it for absence.
            if (e.statusCode == Response.StatusCode.NO_SUCH_FILE) {
                Result.success(false)
            } else {
                e.printStackTrace()
                Result.failure(e)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun getFile(path: String, calculateChildCount: Boolean, showHideFile: Boolean): Result<KdNetFileEntity?> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        val file = try {
            // Opening with READ means a path the server will not open for reading fails here,
            // before any attributes are read.
            client.open(path.canonicalPath, setOf(OpenMode.READ))
        } catch (e: Exception) {
            return Result.failure(e)
        }
        return try {
            // use closes the handle even when conversion fails. toSftpEntity returns null on its
            // own errors, so the result can be a success holding null.
            Result.success(file.use { toSftpEntity(it, calculateChildCount, showHideFile) })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun rename(path: String, newPath: String): Result<Boolean> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            client.rename(path.canonicalPath, newPath.canonicalPath)
            Result.success(true)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun createDirectory(dirPath: String): Result<Boolean> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            client.mkdirs(dirPath.canonicalPath)
            // The result comes from re-checking with exists rather than from mkdirs. Only
            // IOException is caught, so other exception types propagate to the caller.
            exists(dirPath)
        } catch (e: IOException) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun openInputStream(offset: Long, path: String): Result<InputStream> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val file: RemoteFile = client.open(
                path.canonicalPath,
                setOf(OpenMode.READ)
            )
            // The offset is given to the remote stream, so reading starts at that byte without
            // fetching the earlier part.
            val inputStream = object : FilterInputStream(file.RemoteFileInputStream(offset)) {
                override fun close() = try { super.close() } finally { file.close() }
            }
            Result.success(inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override suspend fun delete(pathList: List<String>, onProgress: ((DeleteProgress) -> Unit)?): Result<DeleteProgress> {
        return withContext(Dispatchers.Default) {
            if (!connect()) {
                return@withContext Result.failure(IOException("Can not connect to Server"))
            }
            val allList = mutableListOf<KdFileEntity>()
            val links = mutableSetOf<String>()
            for (file in pathList) {
                try {
                    // Paths that cannot be resolved, whether by failure or by a null entity, are
                    // skipped silently rather than stopping the batch.
                    val entity = getFile(file, calculateChildCount = false, showHideFile = false).getOrNull()
                    entity ?: continue
                    // Each tree is flattened children-first, so every directory comes after its
                    // contents and is already empty when its RMDIR is sent.
                    allList.addAll(walkNoLinks(entity, links))
                    // A cancellation thrown here is caught just below and returned as a failure
                    // before anything is deleted.
                    ensureActive()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@withContext Result.failure(e)
                }
            }
            var deletedFileCount = 0
            var deletedDirCount = 0
            // Totals are fixed before deletion starts. For example, pathList ["/a"] with files f1
            // and f2 inside gives allList [f1, f2, /a], that is 2 files and 1 directory, and
            // progress reports (1,0,2,1), (2,0,2,1) and then (2,1,2,1).
            val totalDirCount = allList.count { it.isDirectory }
            val totalFileCount = allList.size - totalDirCount
            for (entity in allList) {
                try {
                    // A link to a folder is marked as a directory by the entity conversion, but
                    // its path is in links, so it is unlinked with REMOVE and its target is left
                    // alone.
                    if (!entity.isDirectory || entity.path in links) {
                        // SFTP REMOVE request for a regular file or a symbolic link
                        val engine = client.sftpEngine
                        val request = engine.newRequest(PacketType.REMOVE)
                        val bytes = entity.path.canonicalPath.toByteArray(engine.subsystem.remoteCharset)
                        request.putString(bytes, 0, bytes.size)
                        // ensureStatusPacketIsOK throws SFTPException for any status other than
                        // OK, which skips the counter increment below.
                        engine.request(request).retrieve(engine.timeoutMs.toLong(), TimeUnit.MILLISECONDS).ensureStatusPacketIsOK()
                        deletedFileCount++
                    } else {
                        // SFTP RMDIR request, failing on any status other than OK
                        val engine = client.sftpEngine
                        val request = engine.newRequest(PacketType.RMDIR)
                        val bytes = entity.path.canonicalPath.toByteArray(engine.subsystem.remoteCharset)
                        request.putString(bytes, 0, bytes.size)
                        val response = engine.request(request).retrieve(engine.timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                        val status = try {
                            // The STATUS reply body begins with the status code. A truncated
                            // buffer is rethrown as SFTPException so it is handled like other SFTP
                            // errors.
                            Response.StatusCode.fromInt(response.readUInt32().toInt())
                        } catch (e: Buffer.BufferException) {
                            throw SFTPException(e)
                        }
                        if (status != Response.StatusCode.OK) {
                            val message = try {
                                // Servers below protocol version 3 send no message string with a
                                // status, so the status name is used as the message instead.
                                if (response.protocolVersion < 3) status.toString() else response.readString()
                            } catch (e: Buffer.BufferException) {
                                throw SFTPException(e)
                            }
                            throw SFTPException(status, message)
                        }
                        deletedDirCount++
                    }
                    // The counts are taken here, before the report runs on Main. withContext still
                    // waits for these child jobs before returning.
                    val progress = DeleteProgress(deletedFileCount, deletedDirCount, totalFileCount, totalDirCount)
                    launch(Dispatchers.Main) {
                        onProgress?.invoke(progress)
                    }
                    // Cancellation is checked after each item. Any other exception from this item
                    // is only printed, and the loop goes on to the next entity with the counts
                    // unchanged.
                    coroutineContext.ensureActive()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Kotlin's CancellationException is an alias for this java.util.concurrent
                    // type, so coroutine cancellation from ensureActive matches here.
                    if (e is CancellationException) {
                        return@withContext Result.failure(e)
                    }
                }
            }
            Result.success(DeleteProgress(deletedFileCount, deletedDirCount, totalFileCount, totalDirCount))
        }
    }

    /**
     * Bottom-up like FileTreeWalk, but a symbolic link to a folder is taken as itself, never
     * entered, and its path is added to [links].
     */
    private fun walkNoLinks(entity: KdFileEntity, links: MutableSet<String>): List<KdFileEntity> = when {
        !entity.isDirectory -> listOf(entity)
        // lstat does not follow links, so a link to a folder is seen as SYMLINK here even though
        // it was marked as a directory.
        client.lstat(entity.path.canonicalPath).mode.type == FileMode.Type.SYMLINK -> listOf(entity).also { links += entity.path }
        else -> listFiles(entity.path, false, true).getOrElse { emptyList() }.flatMap { walkNoLinks(it, links) } + entity
    }

    override fun createFile(filePath: String): Result<Boolean> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val existsResult = exists(filePath)
            // An existing file is left untouched and reported as created. If the existence check
            // itself failed, that failure is returned instead of creating anything.
            if (existsResult.getOrNull() == true) {
                return Result.success(true)
            }
            val existsError = existsResult.exceptionOrNull()
            if (existsError != null) {
                return Result.failure(existsError)
            }
            val target = filePath.canonicalPath
            val file: RemoteFile = client.open(
                target, setOf(OpenMode.CREAT, OpenMode.WRITE, OpenMode.TRUNC)
            )
            val data = ByteArray(0)
            val off = 0L
            // Writing zero bytes at offset 0 needs no data. The CREAT and TRUNC flags on open are
            // what create the file or empty it, and use closes the handle.
            file.use { it.write(off, data, 0, 0) }
            exists(filePath)
        } catch (e: IOException) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun tryConnect(): NetClientConnectResult {
        val sshj = SSHClient(DefaultConfig())
        ssh = sshj
        val hostKeyVerifier = PromiscuousVerifier()
        sshj.addHostKeyVerifier(hostKeyVerifier)

        // ENCODINGS[0] leaves sshj's default remote charset in place. Any other entry replaces it,
        // which changes how paths are encoded in later requests, including the raw REMOVE and
        // RMDIR requests.
        if (encoding != ENCODINGS[0]) {
            ssh.remoteCharset = Charset.forName(encoding) ?: StandardCharsets.UTF_8
        }

        try {
            ssh.connect(host, port)
            // With no key file, password authentication is used. With a key file, a non-empty
            // password serves as the key passphrase and an empty one loads the key without a
            // passphrase.
            if (privateKeyFilePath.isEmpty()) {
                sshj.authPassword(username, password)
            } else {
                sshj.authPublickey(username, if (password.isEmpty()) {
                    ssh.loadKeys(privateKeyFilePath, null as PasswordFinder?)
                } else {
                    sshj.loadKeys(privateKeyFilePath, password)
                })
            }
        } catch (e: UnknownHostException) {
            // Each failure closes whatever was opened and maps the exception to a Failed value.
            // The specific IOException subtypes are caught before the general Exception so they
            // are not swallowed by it.
            e.printStackTrace()
            prepareSession()
            return Failed.UnknownHost
        } catch (e: UserAuthException) {
            e.printStackTrace()
            prepareSession()
            return Failed.AuthFailed
        } catch (e: ConnectException) {
            e.printStackTrace()
            prepareSession()
            return Failed.ConnectFailed
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            prepareSession()
            return Failed.TimeOut
        } catch (e: Exception) {
            e.printStackTrace()
            prepareSession()
            return Failed.UnknownError
        }

        check(ssh.isConnected) { "Not connected" }
        check(ssh.isAuthenticated) { "Not authenticated" }
        // Open the SFTP subsystem and negotiate the protocol version
        // init() offers version 3 (SFTPEngine.MAX_SUPPORTED_VERSION), throws SFTPException when
        // the server answers with anything but VERSION or with a higher version, keeps the
        // server's extension pairs and starts the packet reader.
        val sftpEngine = SFTPEngine(ssh)
        // If negotiation throws here, the exception leaves tryConnect and client keeps its earlier
        // value, or stays unset.
        sftpEngine.init()
        client = SFTPClient(sftpEngine)

        if (hostName.isEmpty()) {
            // With no display name given, a NetBIOS name lookup of the host is tried, and the raw
            // host is the last fallback.
            hostName = getNetBiosName(host) ?: ""
        }
        if (hostName.isEmpty()) {
            hostName = host
        }
        return Success
    }

    override fun prepareSession() {
        try {
            // The guard is needed because client stays unset when the first connection attempt
            // failed. If ssh is also unset, the access throws and the catch below absorbs it.
            if (::client.isInitialized) {
                client.close()
            }
            ssh.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isConnected(): Boolean {
        try {
            // Before any tryConnect, ssh is unset and reading it throws, which the empty catch
            // turns into false.
            if (ssh.isConnected && ssh.isAuthenticated) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    private fun toSftpEntity(
        remoteFile: RemoteFile,
        calculateChildCount: Boolean,
        showHideFile: Boolean
    ): KdNetFileEntity? {
        try {
            // Attributes are fetched through the open handle rather than by path, so this needs
            // the handle that getFile opened.
            val attributes = remoteFile.fetchAttributes()
            val fileInfo = attributes.mode
            val path = remoteFile.path
            val name = path.getFileName()
            val isDir = when (fileInfo.type) {
                FileMode.Type.DIRECTORY -> true
                // For a link, the directory flag comes from the link's target, so links to folders
                // are browsed like folders.
                FileMode.Type.SYMLINK -> isSymlinkDirectory(path)
                else -> false
            }
            return KdNetFileEntity(
                path = getBaseUrl() + path,
                name = name,
                nameWithoutExt = if (isDir) name else name.stripExtension(),
                extension = if (isDir) "" else name.getExtension(),
                isDirectory = isDir,
                lastModified = attributes.mtime * DateUtils.SECOND_IN_MILLIS,
                length = if (isDir) 0L else attributes.size,
                childCount = if (isDir && calculateChildCount) {
                    // This costs one extra listing request per directory, which is why it runs
                    // only when the caller asks for it.
                    listChildCount(path, showHideFile)
                } else {
                    0
                },
                server = formatPermissions(fileInfo.permissions),
            )
        } catch (e: Exception) {
            // Any error while building the entity is printed, and the caller receives null.
            e.printStackTrace()
        }
        return null
    }

    private fun toSftpEntityFromInfo(
        remoteResourceInfo: RemoteResourceInfo,
        calculateChildCount: Boolean,
        showHideFile: Boolean
    ): KdNetFileEntity? {
        val resFileName = remoteResourceInfo.name
        val resFilePath = remoteResourceInfo.path
        val attributes = remoteResourceInfo.attributes
        try {
            val fileInfo = attributes.mode
            val isDir = when (fileInfo.type) {
                FileMode.Type.DIRECTORY -> true
                // Uses the entry's own path from the listing. Any error in the link lookup falls
                // through to the catch and drops this entry from listFiles.
                FileMode.Type.SYMLINK -> isSymlinkDirectory(resFilePath)
                else -> false
            }
            return KdNetFileEntity(
                path = getBaseUrl() + resFilePath,
                name = resFileName,
                nameWithoutExt = if (isDir) resFileName else resFileName.stripExtension(),
                extension = if (isDir) "" else resFileName.getExtension(),
                isDirectory = isDir,
                lastModified = attributes.mtime * DateUtils.SECOND_IN_MILLIS,
                length = if (isDir) 0L else attributes.size,
                childCount = if (isDir && calculateChildCount) {
                    listChildCount(resFilePath, showHideFile)
                } else {
                    0
                },
                server = formatPermissions(attributes.mode.permissions),
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun isSymlinkDirectory(path: String): Boolean {
        // REALPATH asks the server to resolve the link. The result is prefixed with File.separator
        // and then checked with lstat to see whether it is a directory.
        val realPathFilePath = client.canonicalize(path)
        val realPath = File.separator + realPathFilePath
        val attributes = client.lstat(realPath)
        return attributes.mode.type == FileMode.Type.DIRECTORY
    }

    private fun listChildCount(path: String, showHideFile: Boolean): Int {
        // Hidden children are counted only when showHideFile is true, matching the filter used in
        // listFiles.
        return client.ls(path).count { showHideFile || !it.name.isHiddenPath() }
    }

    /**
     * Only the owner's read and write bits are shown, as two characters. For example, {USR_R}
     * gives "r-", both bits give "rw" and neither gives "--".
     */
    private fun formatPermissions(permissions: Set<*>): String {
        val builder = StringBuilder()
        if (permissions.contains(FilePermission.USR_R)) {
            builder.append("r")
        } else {
            builder.append("-")
        }
        if (permissions.contains(FilePermission.USR_W)) {
            builder.append("w")
        } else {
            builder.append("-")
        }
        return builder.toString()
    }
}
