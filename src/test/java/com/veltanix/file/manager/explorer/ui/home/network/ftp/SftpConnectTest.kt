/*
 * Each test runs against a fresh MINA SSHD server on a loopback port chosen at start. The server
 * is rooted at a temp home that holds notes.md, with a password account and a key account whose
 * RSA pair is generated per test. Tests fill the SFTP fields of FtpConnectViewModel, call connect
 * and wait for its callback, then check listings or the files left in the home. Every manager
 * obtained is disconnected in a finally block, and @After stops the server. The key test also
 * drives the key-file chooser in a bare FragmentActivity, and the edit test opens
 * FtpConnectFragment for a saved SftpFileManager.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.net.ENCODINGS
import com.renrafen.lib.filemanager.net.NetFileManager
import com.renrafen.lib.filemanager.sftp.SftpFileManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.ui.home.network.NetHost.app
import com.veltanix.file.manager.explorer.ui.home.network.NetHost.pumpUntil
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import kotlinx.coroutines.runBlocking
import org.apache.sshd.common.config.keys.KeyUtils
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.sftp.server.SftpSubsystemFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.security.KeyPair
import java.security.KeyPairGenerator

/**
 * The SFTP form against Apache MINA SSHD on 127.0.0.1: "user" logs in with a password, "keyuser"
 * with the RSA key whose private half the user picks on the phone.
 */
@RunWith(RobolectricTestRunner::class)
class SftpConnectTest {
    /**
     * These are set anew in startServer before each test, so no test sees another's files, key or
     * server.
     */
    private lateinit var home: File
    private lateinit var userKey: KeyPair
    private lateinit var sshd: SshServer

    @Before
    fun startServer() {
        // notes.md is the only file at first, so a root listing is exactly that one name.
        home = Files.createTempDirectory("sftp-home").toFile().apply { File(this, "notes.md").writeText("# hi") }
        // Its public half is what the key authenticator accepts; its private half is written to
        // phone storage in the key test.
        userKey = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        sshd = SshServer.setUpDefaultServer().apply {
            host = "127.0.0.1"
            port = 0
            // The nanoTime suffix gives each server its own host-key file, so a key file left by
            // an earlier test is not reused.
            keyPairProvider = SimpleGeneratorHostKeyProvider(File(home.parentFile, "host-${System.nanoTime()}.ser").toPath())
            // Password login is accepted only for "user" with "secret", and key login only for
            // "keyuser" with the key generated above.
            setPasswordAuthenticator { user, password, _ -> user == "user" && password == "secret" }
            setPublickeyAuthenticator { user, key, _ -> user == "keyuser" && KeyUtils.compareKeys(key, userKey.public) }
            subsystemFactories = listOf(SftpSubsystemFactory())
            // Every session sees the home directory as its root, so the client's "/" is home.
            fileSystemFactory = VirtualFileSystemFactory(home.toPath())
            // The server was set to port 0, so after start sshd.port reports the bound port, which
            // form reads.
            start()
        }
    }

    @After
    fun stopServer() = sshd.stop(true)

    /**
     * The "protocol" entry opens the SFTP form. The password is left to callers, since the key
     * test logs in without one.
     */
    private fun form(user: String) = FtpConnectViewModel(app, SavedStateHandle(mapOf("protocol" to "SFTP"))).apply {
        sftpAddress.value = "127.0.0.1"
        sftpPort.value = sshd.port.toString()
        sftpHostName.value = "box"
        sftpUsername.value = user
    }

    private fun connect(vm: FtpConnectViewModel): NetFileManager? {
        var called = false
        var result: NetFileManager? = null
        vm.connect { result = it; called = true }
        pumpUntil { called }
        return result
    }

    /**
     * Disconnects in finally, so callers get the names and the cleanup in one call, even when the
     * listing throws.
     */
    private fun listRoot(sftp: SftpFileManager): List<String> = try {
        sftp.listFiles(sftp.getBaseUrl() + "/", false, false).getOrThrow().map { it.name }
    } finally {
        runBlocking { NetClientManager.disconnect(sftp.uniqueKey) }
    }

    @Test
    fun connectsWithAPassword() {
        val vm = form("user").apply { sftpPassword.value = "secret" }
        assertEquals(listOf("notes.md"), listRoot(connect(vm) as SftpFileManager))
    }

    /** Deleting a link to a folder, alone or inside a deleted folder, removes the link and keeps what it points to. */
    @Test
    fun deletingALinkToAFolderKeepsTheFolder() {
        File(home, "keep").mkdirs()
        File(home, "keep/a.txt").writeText("kept")
        File(home, "sel").mkdirs()
        // Both targets are relative to the link's own folder, so link and sel/inner each resolve
        // to home/keep.
        Files.createSymbolicLink(File(home, "link").toPath(), Paths.get("keep"))
        Files.createSymbolicLink(File(home, "sel/inner").toPath(), Paths.get("../keep"))
        val sftp = connect(form("user").apply { sftpPassword.value = "secret" }) as SftpFileManager
        try {
            // One delete call takes both the top-level link and the folder holding the inner link;
            // getOrThrow makes a failed delete fail the test.
            PhoneStorage.runWithMainLooper { sftp.delete(listOf(sftp.getBaseUrl() + "/link", sftp.getBaseUrl() + "/sel"), null) }.getOrThrow()
        } finally {
            runBlocking { NetClientManager.disconnect(sftp.uniqueKey) }
        }
        assertEquals("kept", File(home, "keep/a.txt").readText())
        // File.list has no fixed order, hence the sort. link and sel must be gone while keep
        // stays.
        assertEquals(listOf("keep", "notes.md"), home.list()!!.sorted())
    }

    @Test
    fun connectsWithAKeyFilePickedOnThePhoneAndRefusesAFileThatIsNotAKey() {
        val root = PhoneStorage.setUp()
        val key = File(root, "Download/id_rsa").apply { parentFile!!.mkdirs() }
        // The private key is written in OpenSSH format with the comment "phone" and no passphrase.
        key.outputStream().use { OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(userKey, "phone", null, it) }
        val notAKey = File(root, "Download/readme.txt").apply { writeText("hello") }
        val picker = ChooseSshKeyFileFragment()
        // A plain FragmentActivity, with a NavController set on its content view, hosts the
        // chooser, as in the edit test below.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Navigation.setViewNavController(activity.findViewById(android.R.id.content), NavController(activity))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, picker).commitNow()
        // The chooser's root lists the storage volumes only.
        pumpUntil { picker.adapterLazy.value.differ.currentList.isNotEmpty() }
        assertTrue(picker.adapterLazy.value.differ.currentList.all { it is FileListItem.StorageItem })
        // Runs ClickFileCoroutine for the picker with an entity built from the file's path, name,
        // time and size, and blocks until it ends.
        fun pick(file: File) = runBlocking {
            ClickFileCoroutine(picker, BaseFileEntity(true, file.path, false, file.name, file.name, "", file.lastModified(), file.length(), 0)).run()
        }

        pick(notAKey)
        assertEquals(app.getString(R.string.app_Invalid_file_format), ShadowToast.getTextOfLatestToast())
        // Clearing the toasts lets the next check show that picking the real key raises none.
        ShadowToast.reset()
        pick(key)
        assertNull(ShadowToast.getLatestToast())

        // The picked path comes back to the form as FtpConnectFragment.onInitData puts it.
        val vm = form("keyuser").apply { sftpPrivateKeyPath.value = key.path }
        assertEquals(listOf("notes.md"), listRoot(connect(vm) as SftpFileManager))
    }

    /** Editing a saved key-based connection: the form opened for it shows the saved key file. */
    @Test
    fun theEditFormKeepsTheSavedKeyFile() {
        // The key path need not exist, because the test only checks that the form shows it.
        val saved = SftpFileManager("127.0.0.1", sshd.port, "box", "keyuser", "", ENCODINGS[0], "/sdcard/Download/id_rsa")
        NetClientManager.addClient(NetClientManager.ClientEntry(saved), -1)
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // The fragment runs inside the app's NavHost; here a NavController is set on the content view.
            Navigation.setViewNavController(activity.findViewById(android.R.id.content), NavController(activity))
            val form = FtpConnectFragment().apply { arguments = bundleOf("localNetFileManagerIdentity" to saved.uniqueKey) }
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, form).commitNow()
            // The path must reach the fragment's view model unchanged from the saved manager.
            assertEquals("/sdcard/Download/id_rsa", form.ftpViewModel.sftpPrivateKeyPath.value)
        } finally {
            runBlocking { NetClientManager.disconnect(saved.uniqueKey) }
        }
    }
}
