package com.renrafen.lib.filemanager.ftp

import com.renrafen.lib.filemanager.net.Success
import java.io.IOException
import java.io.InputStream

class FtpInputStreamWrapper(val fileManager: FtpFileManager) : InputStream() {

    var stream: InputStream? = null

    @Throws(IOException::class)
    fun openForRead(offset: Long, source: String): FtpInputStreamWrapper? {
        // Clearing stream keeps a later read from reaching a stream left by an earlier open.
        if (fileManager.tryConnect() != Success) {
            stream = null
            return null
        }

        val host = fileManager.getClient()
        // A negative offset leaves host.restartOffset as it was.
        if (offset >= 0) {
            host.restartOffset = offset
        }

        // Null when the data connection can't be opened. For ASCII transfers (非二进制类型) the
        // client converts line endings; binary transfers (二进制类型) read the socket's stream as is.
        stream = host.retrieveFileStream(source)
        // Callers get null, never a wrapper without a stream.
        return if (stream == null) null else this
    }

    override fun mark(readlimit: Int) { stream?.mark(readlimit) }
    override fun markSupported(): Boolean = stream?.markSupported() ?: false

    @Throws(IOException::class)
    override fun read(): Int = stream?.read() ?: 0

    @Throws(IOException::class)
    override fun reset() { stream?.reset() }

    @Throws(IOException::class)
    override fun skip(count: Long): Long = stream?.skip(count) ?: 0

    @Throws(IOException::class)
    override fun read(buffer: ByteArray?): Int = stream?.read(buffer) ?: 0

    @Throws(IOException::class)
    override fun read(buffer: ByteArray?, offset: Int, length: Int): Int =
        stream?.read(buffer, offset, length) ?: 0

    @Throws(IOException::class)
    override fun available(): Int = stream?.available() ?: 0

    @Throws(IOException::class)
    override fun close() {
        super.close()
        stream?.close()
        fileManager.getClient().completePendingCommand()
        // The client's completePendingCommand() and prepareSession() run on every close, even
        // when no stream was opened.
        fileManager.prepareSession()
    }

}
