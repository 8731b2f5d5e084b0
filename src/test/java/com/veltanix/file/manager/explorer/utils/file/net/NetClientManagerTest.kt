/*
 * Tests NetClientManager from outside. Adding and disconnecting SMB and FTP clients must show up
 * in the list SpStore keeps, and a file on a live FTP server must be readable, in whole and from a
 * byte offset, through the local HTTP URL its entity resolves to. Both tests go through
 * NetClientManager's shared object state, so each one disconnects the clients it added.
 */
package com.veltanix.file.manager.explorer.utils.file.net

import com.renrafen.lib.filemanager.ftp.FtpFileManager
import com.renrafen.lib.filemanager.ftp.FtpFileManagerTest.Companion.startFtpServer
import com.renrafen.lib.filemanager.net.ENCODINGS
import com.renrafen.lib.filemanager.smb.SmbFileManager
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.data.entity.NetConnectionEntity
import com.veltanix.file.manager.explorer.data.source.local.SpStore
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager.ClientEntry
import com.veltanix.file.manager.explorer.utils.net.FileHttpServer
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class NetClientManagerTest {
    /** Waits up to 5 s for the store to hold [expected], which NetClientManager writes in the background. */
    private suspend fun assertSaved(vararg expected: NetConnectionEntity) {
        var saved = SpStore.getNetConnectionList()
        // The store is polled at most 100 times, 50 ms apart; once the list matches, the remaining
        // iterations skip the delay. If it never matches, the assert below fails and shows the
        // last list read.
        repeat(100) { if (saved != expected.toList()) { delay(50); saved = SpStore.getNetConnectionList() } }
        assertEquals(expected.toList(), saved)
    }

    @Test
    fun savedConnectionsFollowAddsAndDisconnectsThroughSpStore() = runBlocking {
        val smb = SmbFileManager("127.0.0.1", 445, "nas", "bob", "pw", false, "WORKGROUP")
        val ftp = FtpFileManager("127.0.0.1", 2121, "pc", "anna", "secret", true, false, "GBK", false, false)
        // The saved forms hold the same values as the managers above, so assertSaved checks that
        // every field survives the round trip through SpStore, including FTP's encoding and mode
        // flags.
        val savedSmb = NetConnectionEntity("SMB", "127.0.0.1", 445, "nas", "bob", "pw", anonymous = false, domain = "WORKGROUP")
        val savedFtp = NetConnectionEntity(
            "FTP", "127.0.0.1", 2121, "pc", "anna", "secret",
            isFtps = true, anonymous = false, encoding = "GBK", activeMode = false, isImplicit = false
        )

        NetClientManager.addClient(ClientEntry(smb))
        assertSaved(savedSmb)
        // Index 0 puts the FTP client first, so the expected order becomes FTP then SMB, which
        // also checks that the position is kept.
        NetClientManager.addClient(ClientEntry(ftp), 0)
        assertSaved(savedFtp, savedSmb)

        NetClientManager.disconnect(ftp.uniqueKey)
        assertSaved(savedSmb)
        // The SMB client is removed as well so the manager holds no connection when the test ends;
        // the store is not checked after this call.
        NetClientManager.disconnect(smb.uniqueKey)
    }

    @Test
    fun aRemoteFileIsServedThroughTheLocalHttpServerFromTheAskedOffset() {
        // The one file holds ten bytes that spell out their own offsets, so any range read shows
        // where it began.
        val home = Files.createTempDirectory("ftp-home").toFile().apply { File(this, "clip.mp4").writeText("0123456789") }
        val server = startFtpServer(home)
        val ftp = FtpFileManager(
            "127.0.0.1", server.getListener("default").port, "pc", "user", "secret", false, false, ENCODINGS[0], false, false
        )
        NetClientManager.config = FileHttpServer.ServerStarter.create()
        NetClientManager.addClient(ClientEntry(ftp))
        try {
            // getFile's Result is unwrapped with getOrThrow and !!, so a failed or missing lookup
            // fails the test here.
            val clip = BaseFileEntity(ftp.getFile(ftp.getBaseUrl() + "/clip.mp4", false, false).getOrThrow()!!)
            val url = URL(clip.resolvedPath)
            // The ranged request asks for byte 4 to the end; HttpURLConnection sends it only when
            // responseCode is read below.
            val tail = (url.openConnection() as HttpURLConnection).apply { setRequestProperty("Range", "bytes=4-") }

            assertEquals("0123456789", url.readText())
            // 206 is HTTP Partial Content, so the server honoured the range rather than answering
            // 200 with the whole file.
            assertEquals(206, tail.responseCode)
            assertEquals("456789", tail.inputStream.readBytes().decodeToString())
        } finally {
            // The last client's disconnect also stops the HTTP server.
            runBlocking { NetClientManager.disconnect(ftp.uniqueKey) }
            // The FTP server is stopped only after the client has disconnected.
            server.stop()
        }
    }
}
