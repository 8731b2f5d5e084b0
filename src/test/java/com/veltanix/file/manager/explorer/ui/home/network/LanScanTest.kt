package com.veltanix.file.manager.explorer.ui.home.network

import android.app.Application
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.base.utils.NetworkStateHolder
import com.veltanix.file.manager.explorer.ui.home.network.ftp.FtpConnectViewModel
import com.veltanix.file.manager.explorer.ui.home.network.ftp.FtpViewModel
import com.veltanix.file.manager.explorer.ui.home.network.ftp.SftpConnectViewModel
import com.veltanix.file.manager.explorer.ui.home.network.smb.SmbConnectViewModel
import com.veltanix.file.manager.explorer.ui.home.network.smb.SmbConnectViewModel2
import com.veltanix.file.manager.explorer.utils.net.NetServerEntity
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.impl.DefaultFtpServer
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The host's part for the network tests: the main looper turning while a job runs, and a Wi-Fi
 * link whose only address is 127.0.0.1, given to the app through the connectivity callback it
 * registered, so everything the app derives from it (the scanned /24, the View-on-PC address) is
 * on this machine.
 */
object NetHost {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Runs the main looper until [done] holds (view models resume on Dispatchers.Main). */
    fun pumpUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            looper.idle()
            Thread.sleep(5)
        }
        looper.idle()
    }

    /**
     * Wi-Fi comes up with a loopback address ([ip], 127.0.0.1 unless given); returns the address
     * the app reads back. The LAN scan skips the device's own address, so the scan test gives the
     * device 127.0.0.2 and finds the servers on 127.0.0.1.
     */
    fun wifiUp(ip: String = "127.0.0.1"): String {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = ShadowNetwork.newInstance(7)
        val address = ReflectionHelpers.callConstructor(LinkAddress::class.java, ClassParameter.from(String::class.java, "$ip/8"))
        val link = LinkProperties()
        ReflectionHelpers.callInstanceMethod<Any>(link, "addLinkAddress", ClassParameter.from(LinkAddress::class.java, address))
        shadowOf(cm).setLinkProperties(network, link)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        pumpUntil { NetworkStateHolder.linkPropertiesFlow.value != null }
        val read = NetworkStateHolder.findIpv4Address(NetworkStateHolder.linkPropertiesFlow.value!!)!!
        // Everything derived from it stays on this machine.
        assertEquals(ip, read)
        check(read.startsWith("127.0.0."))
        return read
    }

    fun wifiDown() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(7)) }
        pumpUntil { NetworkStateHolder.linkPropertiesFlow.value == null }
    }

    /**
     * Debian's smbd on 127.0.0.1:445 (the port jcifs enumerates shares on) with its own smb.conf
     * and passdb in a temp folder: share "share" at [share], user "root" with password "secret".
     */
    fun startSmbd(share: File): Process {
        val dir = Files.createTempDirectory("smbd").toFile()
        listOf("private", "lock", "state", "cache", "pid", "ncalrpc", "log").forEach { File(dir, it).mkdirs() }
        share.setWritable(true, false)
        val conf = File(dir, "smb.conf").apply {
            writeText(
                """
                [global]
                  workgroup = WORKGROUP
                  server role = standalone server
                  interfaces = 127.0.0.1
                  bind interfaces only = yes
                  smb ports = 445
                  disable netbios = yes
                  passdb backend = tdbsam:$dir/private/passdb.tdb
                  private dir = $dir/private
                  lock directory = $dir/lock
                  state directory = $dir/state
                  cache directory = $dir/cache
                  pid directory = $dir/pid
                  ncalrpc dir = $dir/ncalrpc
                  log file = $dir/log/smbd.log
                  load printers = no
                  printing = bsd
                  printcap name = /dev/null
                  disable spoolss = yes
                  map to guest = never
                [share]
                  path = $share
                  read only = no
                  force user = root
                """.trimIndent()
            )
        }
        val passwd = ProcessBuilder("smbpasswd", "-c", conf.path, "-s", "-a", "root").redirectErrorStream(true).start()
        passwd.outputStream.use { it.write("secret\nsecret\n".toByteArray()) }
        check(passwd.waitFor() == 0) { passwd.inputStream.readBytes().decodeToString() }
        val log = File(dir, "out.log")
        // Without --no-process-group, smbd -F leads its own process group: when it stops it signals
        // that group, never the test's.
        val smbd = ProcessBuilder("smbd", "-F", "-s", conf.path, "--debug-stdout", "-d", "0")
            .redirectErrorStream(true).redirectOutput(log).start()
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            try {
                Socket().use { it.connect(InetSocketAddress("127.0.0.1", 445), 500) }
                return smbd
            } catch (e: IOException) {
                check(smbd.isAlive && System.currentTimeMillis() < deadline) { log.readText() }
                Thread.sleep(100)
            }
        }
    }

    /**
     * Ends smbd and the helpers it started for this test's smb.conf (samba-dcerpcd, which answers
     * the share listing, runs in its own process group).
     */
    fun stopSmbd(smbd: Process) {
        val conf = smbd.info().arguments().orElse(emptyArray()).let { it[it.indexOf("-s") + 1] }
        val helpers = ProcessHandle.allProcesses()
            .filter { p -> p.info().commandLine().map { conf in it }.orElse(false) }.toList()
        smbd.descendants().forEach { it.destroy() }
        smbd.destroy()
        smbd.waitFor(10, TimeUnit.SECONDS)
        helpers.forEach { it.destroy() }
    }
}

/**
 * The LAN scan screens' view models, with the device on Wi-Fi at 127.0.0.2: the /24 they scan is
 * 127.0.0.x, where the test's FTP, SFTP and SMB servers listen on 127.0.0.1 at the standard ports.
 */
@RunWith(RobolectricTestRunner::class)
class LanScanTest {

    private fun scan(vm: LocalNetServiceScanViewModel): List<NetServerEntity> {
        NetHost.pumpUntil(60_000) { !vm.isScanning.value }
        return vm.foundServices.toList()
    }

    /** Taps the found host: the scan screen's action hands its fields to the create form's route. */
    private fun tap(item: NetServerEntity): SavedStateHandle {
        var route: SavedStateHandle? = null
        NavigateToConnectionAction({ protocol, name, host, port ->
            route = SavedStateHandle(mapOf("protocol" to protocol.name, "HostName" to name, "address" to host, "port" to port?.toString()))
        }, item).invoke()
        return route!!
    }

    @Test
    fun theScanScreensFindTheLocalServersAndATapFillsTheForm() {
        NetHost.wifiUp("127.0.0.2")
        val home = Files.createTempDirectory("lan").toFile()
        val ftpServer = (FtpServerFactory().apply {
            addListener("default", ListenerFactory().apply { serverAddress = "127.0.0.1"; port = 21 }.createListener())
        }.createServer() as DefaultFtpServer).apply { start() }
        val sshd = SshServer.setUpDefaultServer().apply {
            host = "127.0.0.1"; port = 22
            keyPairProvider = SimpleGeneratorHostKeyProvider(File(home, "host.ser").toPath())
            setPasswordAuthenticator { _, _, _ -> false }
            start()
        }
        val smbd = NetHost.startSmbd(File(home, "share").apply { mkdirs() })
        try {
            val ftp = scan(FtpViewModel(NetHost.app, SavedStateHandle()))
            assertEquals(listOf(NetServerEntity(Protocol.FTP, "127.0.0.1", 21, "127.0.0.1")), ftp)
            val sftp = scan(SftpConnectViewModel(NetHost.app, SavedStateHandle()))
            assertEquals(listOf(NetServerEntity(Protocol.SFTP, "127.0.0.1", 22, "127.0.0.1")), sftp)
            val smb = scan(SmbConnectViewModel2(NetHost.app, SavedStateHandle()))
            assertEquals(listOf(NetServerEntity(Protocol.SMB, "127.0.0.1", 445, "127.0.0.1")), smb)

            val ftpForm = FtpConnectViewModel(NetHost.app, tap(ftp.single()))
            assertEquals(listOf("127.0.0.1", "21", "127.0.0.1"), listOf(ftpForm.hostUrl.value, ftpForm.port.value, ftpForm.hostName.value))
            val sftpForm = FtpConnectViewModel(NetHost.app, tap(sftp.single()))
            assertEquals(listOf(false, "127.0.0.1", "22"), listOf(sftpForm.isFtp(), sftpForm.sftpAddress.value, sftpForm.sftpPort.value))
            val smbForm = SmbConnectViewModel(NetHost.app, tap(smb.single()))
            assertEquals(listOf("127.0.0.1", "445"), listOf(smbForm.host.value, smbForm.port.value))
        } finally {
            NetHost.stopSmbd(smbd)
            sshd.stop(true)
            ftpServer.stop()
        }
    }
}
