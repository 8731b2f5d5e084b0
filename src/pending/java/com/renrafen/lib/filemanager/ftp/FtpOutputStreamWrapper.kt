package com.renrafen.lib.filemanager.ftp

import com.renrafen.lib.filemanager.net.Success
import zd.d
import java.io.IOException
import java.io.OutputStream

class FtpOutputStreamWrapper(val fileManager: FtpFileManager) : OutputStream() {

    var stream: d? = null

    @Throws(IOException::class)
    fun openForWrite(source: String): FtpOutputStreamWrapper? {
        // A failed connection and a null from o() both leave stream null and make this return
        // null.
        stream = if (fileManager.tryConnect() != Success) null else fileManager.getClient().o(source)
        return if (stream == null) null else this
    }

    @Throws(IOException::class)
    override fun close() {
        // The stream closes before the client's e(), and e() runs even when stream is null.
        stream?.close()
        fileManager.getClient().e()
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
