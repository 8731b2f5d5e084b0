package com.renrafen.lib.filemanager.sftp

import android.text.format.DateUtils
import com.renrafen.lib.filemanager.base.DeleteProgress
import com.renrafen.lib.filemanager.base.FileTreeWalk
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.isHiddenPath
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.base.stripTrailingSlash
import com.renrafen.lib.filemanager.net.Failed
import com.renrafen.lib.filemanager.net.KdNetFileEntity
import com.renrafen.lib.filemanager.net.NetClientConnectResult
import com.renrafen.lib.filemanager.net.NetFileManager
import com.renrafen.lib.filemanager.net.Protocol
import com.renrafen.lib.filemanager.net.Success
import com.renrafen.lib.filemanager.net.getNetBiosName
import com.renrafen.lib.filemanager.net.ENCODINGS
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.security.Security
import java.util.Collections
import java.util.concurrent.CancellationException
import kd.a_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.schmizz.sshj.common.f_2
import org.bouncycastle.jce.provider.BouncyCastleProvider
import qc.g_2
import vc.b_2
import vc.c_2
import vc.e_2
import vc.i_2
import vc.k_2
import vc.n_2
import vc.o_2
import vc.q_2
import vc.r_2
import vc.t_2

@Suppress("DEPRECATION")
class SftpFileManager(
    host: String,
    port: Int,
    hostName: String,
    username: String,
    password: String,
    private val encoding: String,
    private val privateKeyFilePath: String
): NetFileManager(
    protocol = Protocol.SFTP,
    host = host,
    port = port,
    hostName = hostName,
    username = username,
    password = password
) {
    /**
     * Android registers its own reduced provider under the name "BC", and insertProviderAt returns
     * -1 without installing when that name already exists. Removing it first lets the full
     * BouncyCastle provider take position 1, the highest priority.
     */
    init {
        Security.removeProvider("BC")
        Security.insertProviderAt(BouncyCastleProvider(), 1)
    }

    lateinit var ssh: g_2
    lateinit var client: o_2

    override fun createFile(path: String): Result<OutputStream> {
        if (!tryConnectIfNeeded()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val target = resolvePath(path)
            // TRUNC discards any existing content of the target.
            val file: i_2 = client.e(
                target, setOf(c_2.CREAT, c_2.WRITE, c_2.TRUNC)
            )
            val outputStream: OutputStream = file.b_2()
            Result.success(outputStream)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun listFiles(path: String, calculateChildCount: Boolean, showHideFile: Boolean): Result<List<KdNetFileEntity>> {
        if (!tryConnectIfNeeded()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val target = resolvePath(path)
            // Hidden names are filtered before conversion. Entries that fail conversion are
            // dropped by mapNotNull.
            val infos = client.b(target)
                .filter { showHideFile || !it.a.b.isHiddenPath() }
                .mapNotNull { toSftpEntityFromInfo(it, calculateChildCount, showHideFile) }
            Result.success(infos)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun exists(path: String): Result<Boolean> {
        if (!tryConnectIfNeeded()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val target = resolvePath(path)
            client.b.j(e_2.STAT, target)
            Result.success(true)
        } catch (e: r_2) {
            // Only NO_SUCH_FILE means absent. Any other status error is a failure, not false.
            if (e.b() == n_2.a_2.NO_SUCH_FILE) {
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
        if (!tryConnectIfNeeded()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        val file = try {
            client.e(resolvePath(path), setOf(c_2.READ))
        } catch (e: Exception) {
            return Result.failure(e)
        }
        return try {
            // use closes the handle once attributes are read. A conversion error yields success
            // with a null entity.
            Result.success(file.use { toSftpEntity(it, calculateChildCount, showHideFile) })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun rename(path: String, newPath: String): Result<Boolean> {
        if (!tryConnectIfNeeded()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            client.j(resolvePath(path), resolvePath(newPath))
            Result.success(true)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun makeDirectory(dirPath: String): Result<Boolean> {
        if (!tryConnectIfNeeded()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            client.c(resolvePath(dirPath))
            // Success is decided by re-checking existence, not by the create call alone.
            exists(dirPath)
        } catch (e: IOException) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun openReadStream(offset: Long, path: String): Result<InputStream> {
        if (!tryConnectIfNeeded()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val file: i_2 = client.e(
                resolvePath(path),
                setOf(c_2.READ)
            )
            // Reading starts at the given byte offset of the remote file.
            val inputStream = file.a_2(offset)
            Result.success(inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override suspend fun delete(pathList: List<String>, onProgress: ((DeleteProgress) -> Unit)?): Result<DeleteProgress> {
        return withContext(Dispatchers.Default) {
            if (!tryConnectIfNeeded()) {
                return@withContext Result.failure(IOException("Can not connect to Server"))
            }
            // All targets are collected before anything is deleted, so the totals are known before
            // the first progress report.
            val allList = mutableListOf<KdNetFileEntity>()
            for (file in pathList) {
                try {
                    val entity = getFile(file, calculateChildCount = false, showHideFile = false).getOrNull()
                    // Paths that cannot be read are skipped rather than failing the whole delete.
                    entity ?: continue
                    if (entity.isDirectory) {
                        val list = n6.a_2.O0(FileTreeWalk(this@SftpFileManager, entity, 2).toList())
                        allList.addAll(list)
                    } else {
                        allList.add(entity)
                    }
                    ensureActive()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@withContext Result.failure(e)
                }
            }
            var deletedFileCount = 0
            var deletedDirCount = 0
            val totalDirCount = allList.count { it.isDirectory }
            val totalFileCount = allList.size - totalDirCount
            for (entity in allList) {
                try {
                    if (!entity.isDirectory) {
                        // SFTP REMOVE request for a regular file
                        val engine = client.b
                        val request = engine.c(e_2.REMOVE)
                        val bytes = resolvePath(entity.path).toByteArray(engine.d.h)
                        request.g(0, bytes.size, bytes)
                        engine.b(request).E()
                        deletedFileCount++
                    } else {
                        // SFTP RMDIR request, failing on any status other than OK
                        val engine = client.b
                        val request = engine.c(e_2.RMDIR)
                        val bytes = resolvePath(entity.path).toByteArray(engine.d.h)
                        request.g(0, bytes.size, bytes)
                        val response = engine.b(request)
                        val status = try {
                            n_2.a_2.e(response.y().toInt())
                        } catch (e: net.schmizz.sshj.common.a_2.a_3) {
                            throw r_2(e)
                        }
                        if (status != n_2.a_2.OK) {
                            val message = try {
                                // Below 3 the status name is used as the message; otherwise the
                                // message string is read from the response.
                                if (response.e < 3) status.toString() else response.w()
                            } catch (e: net.schmizz.sshj.common.a_2.a_3) {
                                throw r_2(e)
                            }
                            throw r_2(status, message)
                        }
                        deletedDirCount++
                    }
                    // The lambda reads the captured counters when it runs on Main, so it may
                    // report later counts than at launch. withContext still waits for these child
                    // jobs before returning.
                    launch(Dispatchers.Main) {
                        onProgress?.invoke(DeleteProgress(deletedFileCount, deletedDirCount, totalFileCount, totalDirCount))
                    }
                    coroutineContext.ensureActive()
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is CancellationException) {
                        return@withContext Result.failure(e)
                    }
                }
            }
            Result.success(DeleteProgress(deletedFileCount, deletedDirCount, totalFileCount, totalDirCount))
        }
    }

    override fun touch(filePath: String): Result<Boolean> {
        if (!tryConnectIfNeeded()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val existsResult = exists(filePath)
            // An existing file is left untouched, so its content is not truncated.
            if (existsResult.getOrNull() == true) {
                return Result.success(true)
            }
            val existsError = existsResult.exceptionOrNull()
            // An error from the existence check is returned as is, and no create is attempted.
            if (existsError != null) {
                return Result.failure(existsError)
            }
            val target = resolvePath(filePath)
            val file: i_2 = client.e(
                target, setOf(c_2.CREAT, c_2.WRITE, c_2.TRUNC)
            )
            // An empty WRITE at offset 0 after opening with CREAT and TRUNC leaves a zero-length
            // file.
            val data = ByteArray(0)
            val request = file.b(e_2.WRITE)
            val off = 0L
            request.n(off)
            request.g(0, 0, data)
            val response = file.b.f(request)
            file.c(response)
            exists(filePath)
        } catch (e: IOException) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override fun tryConnect(): NetClientConnectResult {
        val sshj = g_2(qc.b_2())
        ssh = sshj
        val hostKeyVerifier = ed.c_2()
        val transport = sshj.i.e
        synchronized(transport) {
            transport.c.add(hostKeyVerifier)
        }

        // The first supported encoding keeps the library default charset; any other name replaces
        // it.
        if (encoding != ENCODINGS[0]) {
            ssh.m = Charset.forName(encoding) ?: f_2.a
        }

        try {
            ssh.b(port, host)
            // With no key path, password authentication is used. With a key and no password, the
            // key is loaded without a passphrase. Otherwise the password serves as the key's
            // passphrase.
            if (privateKeyFilePath.isEmpty()) {
                sshj.f(username, password)
            } else {
                sshj.l(username, if (password.isEmpty()) {
                    ssh.t(privateKeyFilePath, null)
                } else {
                    sshj.s(privateKeyFilePath, password)
                })
            }
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            prepareSession()
            return Failed.UnknownHost
        } catch (e: fd.b_2) {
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

        ssh.n()
        // This throws IllegalStateException, which is not converted to a Failed result.
        check(ssh.i.m) { "Not authenticated" }
        // Open the SFTP subsystem and negotiate the protocol version
        val sftpEngine = q_2(ssh)
        val initPacket = t_2(e_2.INIT)
        // The client offers protocol version 3. A server that reports a higher version is rejected
        // below, so this value is both the offer and the upper limit.
        val off = 3L
        initPacket.l(off)
        sftpEngine.l(initPacket)

        val buf = sftpEngine.e.c()
        val type = buf.C()
        if (type != e_2.VERSION) {
            throw r_2("Expected INIT packet, received: $type")
        }
        sftpEngine.h = buf.y().toInt()
        sftpEngine.b.z(sftpEngine.h, "Server version {}")
        if (off < sftpEngine.h) {
            throw r_2("Server reported incompatible protocol version: ${sftpEngine.h}")
        }
        // Any bytes after the version are extension name/value string pairs, read until the buffer
        // is empty.
        while (buf.c - buf.b > 0) {
            val name = buf.w()
            val value = buf.w()
            sftpEngine.i.put(name, value)
        }
        sftpEngine.e.start()
        client = o_2(sftpEngine)

        // Falls back first to the NetBIOS name, then to the raw host, so hostName is never left
        // empty after a successful connect.
        if (hostName.isEmpty()) {
            hostName = getNetBiosName(host) ?: ""
        }
        if (hostName.isEmpty()) {
            hostName = host
        }
        return Success
    }

    override fun prepareSession() {
        try {
            // client is lateinit and may not be set if the SFTP handshake never ran. Errors while
            // closing are logged and ignored.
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
            // Any exception, including an uninitialized ssh, is reported as not connected.
            if (ssh.p() && ssh.i.m) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    private fun toSftpEntity(
        remoteFile: i_2,
        calculateChildCount: Boolean,
        showHideFile: Boolean
    ): KdNetFileEntity? {
        try {
            val attributes = remoteFile.e()
            val fileInfo = attributes.a
            val path = remoteFile.c
            val name = path.stripTrailingSlash()
            // A symlink counts as a directory only if its resolved target is a directory.
            val isDir = when (fileInfo.b) {
                b_2.a_2.DIRECTORY -> true
                b_2.a_2.SYMLINK -> isSymlinkDirectory(path)
                else -> false
            }
            return KdNetFileEntity(
                path = baseUrl + path,
                name = name,
                displayName = if (isDir) name else name.stripExtension(),
                extName = if (isDir) "" else name.getExtension(),
                isDirectory = isDir,
                lastModified = attributes.g * DateUtils.SECOND_IN_MILLIS,
                length = if (isDir) 0L else attributes.c,
                childCount = if (isDir && calculateChildCount) {
                    listChildCount(path, showHideFile)
                } else {
                    0
                },
                permissionsText = formatPermissions(Collections.unmodifiableSet(fileInfo.c)),
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun toSftpEntityFromInfo(
        remoteResourceInfo: k_2,
        calculateChildCount: Boolean,
        showHideFile: Boolean
    ): KdNetFileEntity? {
        val resFileName = remoteResourceInfo.a.b
        val resFilePath = remoteResourceInfo.a.c
        val attributes = remoteResourceInfo.b
        try {
            val fileInfo = attributes.a
            val isDir = when (fileInfo.b) {
                b_2.a_2.DIRECTORY -> true
                b_2.a_2.SYMLINK -> isSymlinkDirectory(resFilePath)
                else -> false
            }
            return KdNetFileEntity(
                path = baseUrl + resFilePath,
                name = resFileName,
                displayName = if (isDir) resFileName else resFileName.stripExtension(),
                extName = if (isDir) "" else resFileName.getExtension(),
                isDirectory = isDir,
                lastModified = attributes.g * DateUtils.SECOND_IN_MILLIS,
                length = if (isDir) 0L else attributes.c,
                childCount = if (isDir && calculateChildCount) {
                    listChildCount(resFilePath, showHideFile)
                } else {
                    0
                },
                permissionsText = formatPermissions(Collections.unmodifiableSet(attributes.a.c)),
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun isSymlinkDirectory(path: String): Boolean {
        // The resolved path gets File.separator prepended before LSTAT is sent for it.
        val realPathFilePath = client.f(path)
        val realPath = File.separator + realPathFilePath
        val attributes = client.b.j(e_2.LSTAT, realPath)
        return attributes.a.b == b_2.a_2.DIRECTORY
    }

    private fun listChildCount(path: String, showHideFile: Boolean): Int {
        return client.b(path).count { showHideFile || !it.a.b.isHiddenPath() }
    }

    /**
     * Only owner read and write are rendered, always as two characters, e.g. "rw" or "r-".
     */
    private fun formatPermissions(permissions: Set<*>): String {
        val builder = StringBuilder()
        if (permissions.contains(a_2.USR_R)) {
            builder.append("r")
        } else {
            builder.append("-")
        }
        if (permissions.contains(a_2.USR_W)) {
            builder.append("w")
        } else {
            builder.append("-")
        }
        return builder.toString()
    }
}
