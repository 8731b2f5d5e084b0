/*
 * Tests SmbConnectViewModel against an smbd process that NetHost starts over a temp share. The
 * first test fills the form, runs StartConnection as the Connect button does and waits for a
 * client id or FAIL. It looks the manager up in NetClientManager by that id, lists the server root
 * and the share, and writes a file. Nested finally blocks disconnect the client and stop smbd. The
 * second test reads a saved manager's domain back through buildFileManager.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.smb.SmbFileManager
import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState
import com.veltanix.file.manager.explorer.ui.home.network.NetHost
import com.veltanix.file.manager.explorer.ui.home.network.NetHost.app
import com.veltanix.file.manager.explorer.ui.home.network.smb.SmbConnectViewModel.Companion.buildFileManager
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

/** The SMB form against Debian's smbd on 127.0.0.1:445 (share "share", user "root" / "secret"). */
@RunWith(RobolectricTestRunner::class)
class SmbConnectTest {

    @Test
    fun connectsWithUserAndPasswordBrowsesTheShareAndCopiesAFileToIt() {
        val share = Files.createTempDirectory("smb-share").toFile().apply { File(this, "old.txt").writeText("on the share") }
        val smbd = NetHost.startSmbd(share)
        var opened: String? = null
        try {
            val vm = SmbConnectViewModel(app, SavedStateHandle()).apply {
                host.value = "127.0.0.1"
                hostName.value = "nas"
                username.value = "root"
                password.value = "secret"
            }
            // The Connect button's action, as the form runs it.
            StartConnection(vm) { opened = it }.invoke()
            // Waiting also ends on FAIL, so a failed connect is reported by the IDLE check instead
            // of a timeout.
            NetHost.pumpUntil { opened != null || vm.connectionState.value == ConnectionState.FAIL }
            assertEquals(ConnectionState.IDLE, vm.connectionState.value)
            // The callback gives the client's id, not the manager, so the manager is looked up in
            // the registry.
            val smb = NetClientManager.findClientById(opened!!)!!.fileManager as SmbFileManager
            try {
                val base = smb.getBaseUrl()
                // The server root lists the one share, and the share lists the file made above.
                assertEquals(listOf("share"), smb.listFiles("$base/", false, false).getOrThrow().map { it.name })
                assertEquals(listOf("old.txt"), smb.listFiles("$base/share", false, false).getOrThrow().map { it.name })
                smb.openOutputStream("$base/share/new.txt").getOrThrow().use { it.write("from phone".toByteArray()) }
                assertEquals("from phone", File(share, "new.txt").readText())
            } finally {
                runBlocking { NetClientManager.disconnect(smb.uniqueKey) }
            }
        } finally {
            NetHost.stopSmbd(smbd)
        }
    }

    /** Editing a saved connection: the form shows the saved domain, so saving again keeps it. */
    @Test
    fun theEditFormKeepsTheSavedDomain() {
        val saved = SmbFileManager("127.0.0.1", 445, "nas", "root", "secret", false, "WORK")
        NetClientManager.addClient(NetClientManager.ClientEntry(saved), -1)
        try {
            val vm = SmbConnectViewModel(app, SavedStateHandle(mapOf("localNetFileManagerIdentity" to saved.uniqueKey)))
            // The domain passed last to the saved manager must come back from a view model opened
            // only by the manager's key.
            assertEquals("WORK", vm.buildFileManager().domain)
        } finally {
            runBlocking { NetClientManager.disconnect(saved.uniqueKey) }
        }
    }
}
