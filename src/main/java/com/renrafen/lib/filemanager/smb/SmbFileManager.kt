/*
 * Exposes an SMB share through the NetFileManager interface using jcifs. Most operations first
 * call connect(), build an SmbFile from the base URL plus the canonical path via getSmbFile, and
 * return the outcome as a Result rather than throwing. The domain and the credentials feed two
 * lazily built contexts, baseContext and then linkContext, which every SmbFile shares. Listings
 * and single lookups become KdNetFileEntity objects through toNetFileEntity. delete first expands
 * directories with FileTreeWalk, then removes the entries one by one and reports progress, while
 * tryConnect classifies connection errors and settles the host name.
 */
package com.renrafen.lib.filemanager.smb

import com.renrafen.lib.filemanager.base.DeleteProgress
import com.renrafen.lib.filemanager.base.FileTreeWalk
import com.renrafen.lib.filemanager.base.KdFileEntity
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.getParentPath
import com.renrafen.lib.filemanager.base.isHiddenPath
import com.renrafen.lib.filemanager.base.joinPath
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.base.getFileName
import com.renrafen.lib.filemanager.net.Failed
import com.renrafen.lib.filemanager.net.KdNetFileEntity
import com.renrafen.lib.filemanager.net.NetClientConnectResult
import com.renrafen.lib.filemanager.net.NetFileManager
import com.renrafen.lib.filemanager.net.Protocol
import com.renrafen.lib.filemanager.net.Success
import com.renrafen.lib.filemanager.net.getNetBiosName
import jcifs.CIFSContext
import jcifs.config.PropertyConfiguration
import jcifs.context.BaseContext
import jcifs.context.CIFSContextCredentialWrapper
import jcifs.smb.NtlmPasswordAuthenticator
import jcifs.smb.SmbAuthException
import jcifs.smb.SmbException
import jcifs.smb.SmbFile
import jcifs.smb.SmbFileInputStream
import jcifs.smb.SmbFileOutputStream
import jcifs.util.transport.ConnectionTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.Properties
import java.util.concurrent.CancellationException

/**
 * With anonymousLogin set, the username and password passed here are never used for SMB
 * authentication, and domain is applied only when it is non-empty.
 */
class SmbFileManager(
    host: String,
    port: Int,
    hostName: String,
    username: String,
    password: String,
    val anonymousLogin: Boolean,
    val domain: String
) : NetFileManager(Protocol.SMB, host, port, hostName, username, password) {

    /**
     * Built once on first use; without a domain the configuration keeps the jcifs defaults.
     */
    private val baseContext: BaseContext by lazy {
        val p = Properties()
        if (domain.isNotEmpty()) {
            p["jcifs.smb.client.domain"] = domain // 设置登录域
        }
        val ctx = PropertyConfiguration(p)
        BaseContext(ctx)
    }

    /**
     * Reading this forces baseContext too, so both contexts are created on the first getSmbFile
     * call and then shared by every SmbFile.
     */
    private val linkContext: CIFSContext by lazy {
        if (anonymousLogin) {
            baseContext.withAnonymousCredentials()
        } else {
            CIFSContextCredentialWrapper(baseContext, NtlmPasswordAuthenticator(username, password))
        }
    }

    /**
     * The remote file is opened for writing when the stream is constructed, so a missing share or
     * denied access fails here and is returned as a failure.
     */
    override fun openOutputStream(path: String): Result<SmbFileOutputStream> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            Result.success(SmbFileOutputStream(getSmbFile(path)))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Result.failure(ex)
        }
    }

    /**
     * Hidden entries are filtered by the name taken from each child's URL before conversion, and
     * children of unhandled types come back from toNetFileEntity as null, which mapNotNull drops.
     */
    override fun listFiles(
        path: String,
        isVirtualDir: Boolean,
        showHidden: Boolean
    ): Result<List<KdNetFileEntity>> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            Result.success(
                getSmbFile(path).listFiles()
                    .filter { showHidden || !it.locator.url.toString().getFileName().isHiddenPath() }
                    .mapNotNull { toNetFileEntity(path, it, isVirtualDir, showHidden) }
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Result.failure(ex)
        }
    }

    override fun exists(path: String): Result<Boolean> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            Result.success(getSmbFile(path).exists())
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    /**
     * The parent path is passed so that toNetFileEntity can rebuild the entity path by joining it
     * with the name from the SMB URL; a handled failure can still produce a successful Result
     * holding null.
     */
    override fun getFile(
        path: String,
        isVirtualDir: Boolean,
        showHidden: Boolean
    ): Result<KdNetFileEntity?> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            Result.success(toNetFileEntity(path.getParentPath(), getSmbFile(path), isVirtualDir, showHidden))
        } catch (ex: IOException) {
            Result.failure(ex)
        }
    }

    override fun rename(path: String, newPath: String): Result<Boolean> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            // The Result only ever carries true; a rename the server rejects surfaces as an
            // exception caught below.
            getSmbFile(path).renameTo(getSmbFile(newPath))
            Result.success(true)
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    override fun createDirectory(dirPath: String): Result<Boolean> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            // mkdirs also creates any missing parent directories, so a nested path needs no prior
            // calls.
            getSmbFile(dirPath).mkdirs()
            Result.success(true)
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    /**
     * The skip happens after the file is opened, so reading starts skipOffset bytes in; a zero or
     * negative offset reads from the start.
     */
    override fun openInputStream(skipOffset: Long, path: String): Result<SmbFileInputStream> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            val smbFile = getSmbFile(path)
            val sqbi = SmbFileInputStream(smbFile)
            if (skipOffset > 0) {
                sqbi.skip(skipOffset)
            }
            Result.success(sqbi)
        } catch (ex: Exception) {
            ex.printStackTrace()
            Result.failure(ex)
        }
    }

    /**
     * Runs on the IO dispatcher in two phases: every target is collected first, and deletion
     * starts only once collection has finished without error.
     */
    override suspend fun delete(
        pathList: List<String>,
        onProgress: ((DeleteProgress) -> Unit)?
    ): Result<DeleteProgress> = withContext(Dispatchers.IO) {
        if (!connect()) {
            return@withContext Result.failure(IOException("Can not connect to Server"))
        }
        val willDeleteFiles = mutableListOf<KdFileEntity>()
        try {
            pathList.forEach { path ->
                val kdNetFileEntity = getFile(path, false, false).getOrNull() ?: return@forEach
                if (kdNetFileEntity.isDirectory) {
                    // The directory itself is not added; whatever FileTreeWalk yields for this
                    // root decides what is deleted and in which order.
                    val children =
                        FileTreeWalk(
                            this@SmbFileManager,
                            kdNetFileEntity,
                            2
                        ).toList()
                    willDeleteFiles.addAll(children)
                } else {
                    willDeleteFiles.add(kdNetFileEntity)
                }
                // A cancellation here throws CancellationException, which the catch below turns
                // into a failure before anything has been deleted.
                ensureActive()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return@withContext Result.failure(ex)
        }

        var deletedFileCount = 0
        var deletedDirCount = 0
        // Totals come from the collected list, e.g. 3 directories among 10 entries give
        // totalDirCount 3 and totalFileCount 7.
        val totalDirCount = willDeleteFiles.count { it.isDirectory }
        val totalFileCount = willDeleteFiles.size - totalDirCount
        willDeleteFiles.forEach { netFileEntity ->
            try {
                val smbFile = getSmbFile(netFileEntity.path)
                // The server is asked again whether the entry is a directory, so the counters
                // follow its current answer rather than the collected entity.
                if (smbFile.isDirectory) {
                    smbFile.delete()
                    deletedDirCount++
                } else {
                    smbFile.delete()
                    deletedFileCount++
                }
                // The counts are taken when the report is queued, not when it runs on the main thread.
                val progress = DeleteProgress(
                    deletedFileCount,
                    deletedDirCount,
                    totalFileCount,
                    totalDirCount
                )
                // Each report is a child of the withContext scope, so withContext does not return
                // until every queued report has run on Main.
                launch(Dispatchers.Main) {
                    onProgress?.invoke(progress)
                }
                coroutineContext.ensureActive()
            } catch (ex: Exception) {
                ex.printStackTrace()
                // a failed entry is skipped unless the deletion was cancelled
                if (ex is CancellationException) {
                    return@withContext Result.failure(ex)
                }
            }
        }
        // Only successful deletions are counted, so the counts can be lower than the totals when
        // entries failed.
        return@withContext Result.success(
            DeleteProgress(deletedFileCount, deletedDirCount, totalFileCount, totalDirCount)
        )
    }

    override fun createFile(filePath: String): Result<Boolean> {
        if (!connect()) {
            return Result.failure(IOException("Can not connect to Server"))
        }
        return try {
            getSmbFile(filePath).createNewFile()
            Result.success(true)
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    /**
     * Listing the root is the connection probe; the host name is resolved only after it succeeds.
     */
    override fun tryConnect(): NetClientConnectResult {
        try {
            getSmbFile("/").list()
        } catch (ex: Exception) {
            ex.printStackTrace()

            var causedEx: Throwable? = when {
                // A SmbException that is not itself SmbAuthException is classified by its cause, so a wrapped
                // UnknownHostException still maps to UnknownHost; a null cause falls through to
                // UnknownError.
                ex !is SmbAuthException && ex is SmbException -> ex.cause
                else -> ex
            }

            // Checked from top to bottom; any other exception, or a null cause, maps to
            // UnknownError.
            return when {
                causedEx is SmbAuthException -> Failed.AuthFailed
                causedEx is UnknownHostException -> Failed.UnknownHost
                causedEx is ConnectionTimeoutException -> Failed.TimeOut
                causedEx is ConnectException -> Failed.ConnectFailed
                else -> Failed.UnknownError
            }
        }

        // The local copy shadows the property: an empty configured name is looked up via NetBIOS
        // on host, and if that yields nothing the host string itself becomes hostName.
        var hostName = hostName
        if (hostName.isEmpty()) {
            hostName = getNetBiosName(host) ?: ""
        }

        this.hostName = hostName.takeIf { it.isNotEmpty() } ?: host
        return Success
    }

    /**
     * Closes the shared linkContext; an error while closing is printed and swallowed so preparing
     * the session never throws.
     */
    override fun prepareSession() {
        try {
            linkContext.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Uses the same root listing as tryConnect but reduces every failure to false without
     * classifying it.
     */
    override fun isConnected(): Boolean {
        return try {
            getSmbFile("/").list()
            true
        } catch (ex: Exception) {
            false
        }
    }

    fun getSmbFile(path: String): SmbFile {
        // The path is canonicalized before being appended to the base URL, and every SmbFile gets
        // the same linkContext credentials.
        return SmbFile(getBaseUrl() + path.canonicalPath, linkContext)
    }

    companion object {
        /**
         * Returns null both for unhandled types and when reading attributes throws an IOException.
         */
        fun toNetFileEntity(
            parentPath: String,
            smbFile: SmbFile,
            isVirtualDir: Boolean,
            showHidden: Boolean,
        ): KdNetFileEntity? = try {
            // only types 1 and 8 become entities
            if (smbFile.type == 1 ||
                smbFile.type == 8
            ) {
                // The name is the last segment of the SMB URL; resolvedPath is parentPath joined
                // with that name.
                val path = smbFile.locator.url.toString().getFileName()
                val resolvedPath = parentPath.joinPath(path)
                // Directories keep the whole name as the display name, get an empty extension and
                // report size 0.
                KdNetFileEntity(
                    resolvedPath,
                    path,
                    if (smbFile.isDirectory) path else path.stripExtension(),
                    if (smbFile.isDirectory) "" else path.getExtension(),
                    smbFile.isDirectory,
                    smbFile.lastModified,
                    if (smbFile.isDirectory) 0 else smbFile.length(),
                    if (!smbFile.isDirectory || !isVirtualDir) {
                        // The child count is computed only for directories when isVirtualDir is
                        // set, which avoids an extra server listing in every other case.
                        0
                    } else {
                        smbFile.children().asSequence()
                            .filter { showHidden || !it.name.getFileName().isHiddenPath() }
                            .count()
                    },
                    StringBuilder().apply {
                        // type 16 is always treated as readable and writable
                        if(smbFile.type == 16 || smbFile.exists()) {
                            // The first character is 'r' or '-'; together with the second it gives
                            // strings such as "rw", "r-" or "--".
                            append('r')
                        } else {
                            append('-')
                        }
                        // attribute bit 1 blocks writing
                        if(smbFile.type == 16
                            || (smbFile.exists() && (smbFile.attributes and 1) == 0)) {
                            // For an existing entry, attributes 0x20 give 0x20 and 1 = 0, so 'w',
                            // while 0x21 gives 1, so '-'.
                            append('w')
                        } else {
                            append('-')
                        }
                    }.toString()
                )
            } else {
                // Other types yield null, which listFiles drops through mapNotNull.
                null
            }
        } catch (ex: IOException) {
            // The error is printed and swallowed, so callers see only a missing entity.
            ex.printStackTrace()
            null
        }
    }
}
