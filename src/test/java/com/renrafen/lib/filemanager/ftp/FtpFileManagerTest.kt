/*
 * Runs FtpFileManager against an embedded Apache FtpServer on 127.0.0.1. Each test has its own
 * temp home folder and stops the server in finally, even when an assertion fails. Connections use
 * the listener's actual port and ENCODINGS[0], with every positional boolean false. The tests
 * cover listing and deleting a folder tree, pasting a local file into the connection's root
 * through PasteManager, and closing a stream after reading one byte of a large file.
 */
package com.renrafen.lib.filemanager.ftp

import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.base.PasteManager
import com.renrafen.lib.filemanager.local.manager.LocalNormalFileManager
import com.renrafen.lib.filemanager.net.ENCODINGS
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.impl.DefaultFtpServer
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class FtpFileManagerTest {
    companion object {
        /** An FTP server on 127.0.0.1 with user "user"/"secret" at [home]; its port is the listener's. */
        fun startFtpServer(home: File): DefaultFtpServer = (FtpServerFactory().apply {
            // Port 0 lets the system pick a free port; tests read it back through
            // getListener("default").port.
            addListener("default", ListenerFactory().apply { serverAddress = "127.0.0.1"; port = 0 }.createListener())
            userManager.save(BaseUser().apply {
                // WritePermission lets this user delete and upload, which the delete and paste
                // tests need.
                name = "user"; password = "secret"; homeDirectory = home.path; authorities = listOf(WritePermission())
            })
        }.createServer() as DefaultFtpServer).apply { start() }
    }

    @Test
    fun listsAFolderAndDeletesItWithItsContentsOnALocalServer() {
        val home = Files.createTempDirectory("ftp-home").toFile()
        File(home, "photos/2024").mkdirs()
        File(home, "photos/2024/a.jpg").writeText("abc")
        File(home, "photos/b.txt").writeText("hello")
        val server = startFtpServer(home)
        try {
            val ftp = FtpFileManager(
                "127.0.0.1", server.getListener("default").port, "local", "user", "secret",
                false, false, ENCODINGS[0], false, false
            )
            // Paths are built on getBaseUrl(), so the manager takes URL-style paths rather than
            // bare server paths.
            val photos = ftp.getBaseUrl() + "/photos"

            val listed = ftp.listFiles(photos, false, false).getOrThrow()
            // The size is appended only for files, and sorting makes the check independent of the
            // server's listing order.
            assertEquals(listOf("2024 true", "b.txt false 5"), listed.map { "${it.name} ${it.isDirectory}" + if (it.isDirectory) "" else " ${it.size}" }.sorted())
            val deleted = PhoneStorage.runWithMainLooper { ftp.delete(listOf(photos), null) }.getOrThrow()
            // Counts two files (a.jpg, b.txt) and two folders (2024 and photos itself).
            assertEquals(listOf(2, 2), listOf(deleted.deletedFiles, deleted.deletedDirectories))
            assertFalse(File(home, "photos").exists())
        } finally {
            server.stop()
        }
    }

    @Test
    fun pastesALocalFileAtTheConnectionsRootFolder() {
        val home = Files.createTempDirectory("ftp-home").toFile()
        // setUp gives the local volume that the source comes from; the server's home folder is
        // separate from it.
        val local = File(PhoneStorage.setUp(), "a.txt").apply { writeText("abc") }
        val server = startFtpServer(home)
        try {
            val ftp = FtpFileManager(
                "127.0.0.1", server.getListener("default").port, "local", "user", "secret",
                false, false, ENCODINGS[0], false, false
            )
            val paste = PasteManager().apply { prepare(listOf(local.path), LocalNormalFileManager, false) }
            // The destination is the base URL itself, which maps to the server user's home folder.
            PhoneStorage.runWithMainLooper { paste.paste(ftp.getBaseUrl(), ftp) {} }.getOrThrow()
            assertEquals("abc", File(home, "a.txt").readText())
        } finally {
            server.stop()
        }
    }

    /** A file read only in part, as a viewer or a cancelled copy leaves it, closes without waiting for the rest. */
    @Test
    fun closingAPartlyReadFileReturns() {
        val home = Files.createTempDirectory("ftp-home").toFile()
        // 32 shl 20 is 32 MiB of zeros, far more than one read takes, so most of the transfer is
        // still pending when the stream is closed.
        File(home, "big.bin").writeBytes(ByteArray(32 shl 20))
        val server = startFtpServer(home)
        try {
            val ftp = FtpFileManager(
                "127.0.0.1", server.getListener("default").port, "local", "user", "secret",
                false, false, ENCODINGS[0], false, false
            )
            // A daemon thread, so a close that hangs cannot keep the JVM alive or block the test
            // beyond the join.
            val reader = thread(isDaemon = true) { ftp.openInputStream(ftp.getBaseUrl() + "/big.bin").getOrThrow()!!.use { it.read() } }
            reader.join(30_000)
            // Still alive after 30 seconds means closing waited for the rest of the file.
            assertFalse(reader.isAlive)
            // The same manager must still list files after the cut-short transfer.
            assertEquals(listOf("big.bin"), ftp.listFiles(ftp.getBaseUrl(), false, false).getOrThrow().map { it.name })
        } finally {
            server.stop()
        }
    }
}
