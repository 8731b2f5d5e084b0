/*
 * Drives FtpConnectViewModel against a local FTP server the way the FTP form does. A helper fills
 * the view model's fields, another calls connect and waits for its callback, and each test checks
 * the returned manager or the view model's failure state. A manager that connects is registered in
 * NetClientManager under its uniqueKey, and the edit test seeds a saved one there. The finally
 * blocks disconnect those managers and stop the servers, so the shared registry and ports are not
 * carried into later tests.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.ftp.FtpFileManager
import com.renrafen.lib.filemanager.ftp.FtpFileManagerTest.Companion.startFtpServer
import com.renrafen.lib.filemanager.net.NetFileManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState
import com.veltanix.file.manager.explorer.ui.home.network.NetHost.app
import com.veltanix.file.manager.explorer.ui.home.network.NetHost.pumpUntil
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import kotlinx.coroutines.runBlocking
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.impl.DefaultFtpServer
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.ssl.SslConfigurationFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

/** The FTP form's view model against Apache FtpServer on 127.0.0.1 (user "user" / "secret"). */
@RunWith(RobolectricTestRunner::class)
class FtpConnectTest {

    /** Fills the FTP form as a user does: host, port, user, password and the Passive mode. */
    private fun form(port: Int, password: String = "secret") =
        FtpConnectViewModel(app, SavedStateHandle(mapOf("protocol" to "FTP"))).apply {
            // The "protocol" entry in SavedStateHandle opens the FTP form. These fields are what a
            // user types, and the password default matches the server's account, so only the
            // wrong-password test passes another.
            hostUrl.value = "127.0.0.1"
            this.port.value = port.toString()
            hostName.value = "pc"
            username.value = "user"
            this.password.value = password
            passiveMode.value = true
        }

    /** Taps Connect and waits for the result the screen navigates with. */
    private fun connect(vm: FtpConnectViewModel): NetFileManager? {
        // connect reports through a callback, and a failed connect reports null, so this flag, not
        // result, tells whether the callback has run yet.
        var called = false
        var result: NetFileManager? = null
        vm.connect { result = it; called = true }
        // Returns only after the callback ran; returning earlier would read result before the
        // connection attempt ended.
        pumpUntil { called }
        return result
    }

    /**
     * A fresh temp directory per call becomes the FTP user's home, with docs/a.txt holding the
     * text that the listing and download checks expect.
     */
    private fun home() = Files.createTempDirectory("ftp-home").toFile().apply {
        File(this, "docs").mkdirs()
        File(this, "docs/a.txt").writeText("from server")
    }

    @Test
    fun createsAPassiveConnectionBrowsesAFolderAndCopiesAFileBothWays() {
        val home = home()
        val server = startFtpServer(home)
        // The port is read from the running listener named "default" instead of being fixed. The
        // cast fails the test if connect gave null or a manager of another type.
        val ftp = connect(form(server.getListener("default").port)) as FtpFileManager
        try {
            assertTrue(ftp.passiveMode)
            // assertSame checks identity: the object handed to the callback must be the very one
            // NetClientManager holds under its uniqueKey.
            assertSame(ftp, NetClientManager.findClientById(ftp.uniqueKey)?.fileManager)
            val docs = ftp.getBaseUrl() + "/docs"
            assertEquals(listOf("a.txt"), ftp.listFiles(docs, false, false).getOrThrow().map { it.name })
            val fromServer = ftp.openInputStream("$docs/a.txt").getOrThrow()!!.use { it.readBytes().decodeToString() }
            assertEquals("from server", fromServer)
            ftp.openOutputStream("$docs/b.txt").getOrThrow()!!.use { it.write("from phone".toByteArray()) }
            // The server-side file is read only after the use block has closed the upload stream.
            assertEquals("from phone", File(home, "docs/b.txt").readText())
        } finally {
            // runBlocking waits for the disconnect to finish before the server is stopped.
            runBlocking { NetClientManager.disconnect(ftp.uniqueKey) }
            server.stop()
        }
    }

    @Test
    fun aWrongPasswordShowsTheCodesMessage() {
        val server = startFtpServer(home())
        try {
            val vm = form(server.getListener("default").port, password = "wrong")
            // A rejected login ends with null from the callback, the FAIL state, and the
            // invalid-credentials string as the error message.
            assertNull(connect(vm))
            assertEquals(ConnectionState.FAIL, vm.connectionState.value)
            assertEquals(app.getString(R.string.app_Invalid_username_or_password), vm.errorMessage.value)
        } finally {
            server.stop()
        }
    }

    /** FTPS with explicit TLS: the server's certificate is self-signed, made here with keytool. */
    @Test
    fun connectsWithExplicitTlsToASelfSignedServer() {
        val home = home()
        val keystore = File(Files.createTempDirectory("ftps").toFile(), "ftp.p12")
        // keytool is taken from the Java home running the tests, and the keystore gets its own
        // temp directory.
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val made = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "ftp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
            "-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", keystore.path,
            "-storepass", "secret1", "-keypass", "secret1"
        ).inheritIO().start().waitFor()
        // keytool must exit with 0; otherwise the keystore file is missing and the server setup
        // below would fail later.
        assertEquals(0, made)
        val server = (FtpServerFactory().apply {
            addListener("default", ListenerFactory().apply {
                // Port 0 lets the system pick a free port, which is read back from the listener
                // below. isImplicitSsl false makes the listener start in plain FTP and switch to
                // TLS when the client asks, which is explicit TLS.
                serverAddress = "127.0.0.1"; port = 0; isImplicitSsl = false
                sslConfiguration = SslConfigurationFactory().apply {
                    keystoreFile = keystore; keystoreType = "PKCS12"; keystorePassword = "secret1"; keyPassword = "secret1"
                }.createSslConfiguration()
            }.createListener())
            // The account matches what form fills in, with write permission and the home made
            // above.
            userManager.save(BaseUser().apply {
                name = "user"; password = "secret"; homeDirectory = home.path; authorities = listOf(WritePermission())
            })
        }.createServer() as DefaultFtpServer).apply { start() }
        val vm = form(server.getListener("default").port).apply {
            isSecure.value = true
            // Explicit TLS.
            implicitTls.value = false
        }
        val ftp = connect(vm) as FtpFileManager
        try {
            // Listing the folder succeeds only after the TLS handshake with the self-signed
            // certificate has gone through.
            assertTrue(ftp.ftps)
            assertEquals(listOf("a.txt"), ftp.listFiles(ftp.getBaseUrl() + "/docs", false, false).getOrThrow().map { it.name })
        } finally {
            runBlocking { NetClientManager.disconnect(ftp.uniqueKey) }
            server.stop()
        }
    }

    /** Editing a saved connection: the form shows what was saved. */
    @Test
    fun theEditFormShowsTheSavedConnection() {
        // The assertions below read this saved manager's strings and flags back from the form.
        val saved = FtpFileManager("127.0.0.1", 2121, "pc", "anna", "pw", true, false, "GBK", false, true)
        NetClientManager.addClient(NetClientManager.ClientEntry(saved), -1)
        try {
            // Only the saved manager's uniqueKey is passed, under "localNetFileManagerIdentity",
            // so the form fields must come from the manager registered just above.
            val vm = FtpConnectViewModel(app, SavedStateHandle(mapOf("localNetFileManagerIdentity" to saved.uniqueKey)))
            assertTrue(vm.isFtp())
            assertEquals(
                listOf("127.0.0.1", "2121", "pc", "anna", "pw", "GBK"),
                listOf(vm.hostUrl.value, vm.port.value, vm.hostName.value, vm.username.value, vm.password.value, vm.encoding.value)
            )
            // FTPS, implicit TLS, passive mode, not anonymous, as saved.
            assertEquals(listOf(true, true, true, false), listOf(vm.isSecure.value, vm.implicitTls.value, vm.passiveMode.value, vm.isAnonymous()))
        } finally {
            // Disconnected even if an assertion fails, so the saved client is not left connected
            // for other tests.
            runBlocking { NetClientManager.disconnect(saved.uniqueKey) }
        }
    }

    /** A found address without a port keeps the default port, and a port that is no number fails the connect. */
    @Test
    fun anAddressWithoutAPortKeepsTheDefaultPort() {
        // The "address" entry fills the host but carries no port, so the port field keeps its
        // default of 21.
        val vm = FtpConnectViewModel(app, SavedStateHandle(mapOf("protocol" to "FTP", "address" to "127.0.0.1")))
        assertEquals("21", vm.port.value)
        // No server is started here. With the port cleared, connect must end with null and the
        // FAIL state.
        vm.port.value = ""
        assertEquals(null, connect(vm))
        assertEquals(ConnectionState.FAIL, vm.connectionState.value)
    }
}
