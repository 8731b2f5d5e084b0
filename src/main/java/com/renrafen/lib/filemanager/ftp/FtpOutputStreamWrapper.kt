package com.renrafen.lib.filemanager.ftp

import com.renrafen.lib.filemanager.net.Success
import java.io.IOException
import java.io.OutputStream

class FtpOutputStreamWrapper(val fileManager: FtpFileManager) : OutputStream() {

    var stream: OutputStream? = null

    @Throws(IOException::class)
    fun openForWrite(source: String): FtpOutputStreamWrapper? {
        // A failed connection and a null from storeFileStream() both leave stream null and make this return
        // null.
        stream = if (fileManager.tryConnect() != Success) null else fileManager.getClient().storeFileStream(source)
        return if (stream == null) null else this
    }

    @Throws(IOException::class)
    override fun close() {
        // The stream closes before the client's completePendingCommand(), which runs even when stream is null.
        stream?.close()
        fileManager.getClient().completePendingCommand()
    }

    @Throws(IOException::class)
    override fun flush() {
        stream?.flush()
    }

    @Throws(IOException::class)
    override fun write(b: Int) {
        stream?.write(b)
    }

    @Throws(IOException::class)
    override fun write(buffer: ByteArray?) {
        stream?.write(buffer)
    }

    @Throws(IOException::class)
    override fun write(buffer: ByteArray?, offset: Int, count: Int) {
        stream?.write(buffer, offset, count)
    }
}
