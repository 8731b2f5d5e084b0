/*
 * Shows ServerScreen in a plain ComponentActivity and drives it through its Compose semantics
 * tree. Helpers find the ViewRootForTest under the window, read merged nodes and invoke OnClick
 * actions, flushing snapshot writes and idling the main looper around each step. The main test
 * lets Robolectric bind the real FTP service, turns the server on, and checks the address and
 * password on screen and in a notification. It then logs in with an FTPClient as a PC does,
 * uploads a file and turns the server off. @After unbinds and clears the binding property whatever
 * the outcome.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import android.app.NotificationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.NetworkStateHolder
import com.veltanix.file.manager.explorer.ui.home.network.NetHost
import com.veltanix.file.manager.explorer.ui.home.network.NetHost.app
import com.veltanix.file.manager.explorer.ui.home.network.NetHost.pumpUntil
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpServiceController
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The View-on-PC screen starts the app's own FTP server, which a PC reaches with an FTP client. */
@RunWith(RobolectricTestRunner::class)
class ViewOnPcTest {
    private fun idle() {
        // Pending snapshot writes are applied first, so the 100 ms of looper time runs the
        // recomposition they cause.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        // The search is depth-first: the first ViewRootForTest found wins, and null means there is
        // no Compose content under this view.
        if (view is ViewGroup) for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun texts(view: View): List<SemanticsNode> =
        composeRoot(view)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun View.has(text: String) = texts(this).any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    private fun View.click(text: String) {
        idle()
        // single fails when no clickable node, or more than one, shows the text, so a tap never
        // lands on a guess.
        texts(this).single { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && SemanticsActions.OnClick in n.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun screen(): View {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ServerScreen() }
        idle()
        return activity.window.decorView
    }

    @After
    fun stop() {
        // Unbinding only when bound lets this run after a test that failed before turning the
        // server on.
        if (FtpServiceController.bindingState.value) FtpServiceController.unbindService()
        System.clearProperty("robolectric.bindRealServices")
    }

    @Test
    fun startsTheServerAPcLogsInListsAndUploadsThenItStops() {
        val root = PhoneStorage.setUp()
        File(root, "Documents").mkdirs()
        // Set before the tap, so Robolectric binds the real service class when the screen starts
        // it.
        System.setProperty("robolectric.bindRealServices", "true")
        // With Wi-Fi up the screen offers the turn-on button; the second test covers the Wi-Fi-off
        // case.
        NetHost.wifiUp()
        val view = screen()

        view.click(app.getString(R.string.app_ftp_turn_on))
        // Waits for the service to be bound and its entity to be published, then idles so the
        // screen shows them.
        pumpUntil { FtpServiceController.bindingState.value && FtpServiceController.entityState.value != null }
        idle()
        val entity = FtpServiceController.entityState.value!!
        assertEquals(listOf("127.0.0.1", "trustfile2pc"), listOf(entity.address, entity.username))
        assertTrue(view.has("ftp://127.0.0.1:${entity.port}"))
        // The password is shown with spaces between its characters, e.g. "ab12" as "a b 1 2".
        assertTrue(view.has(entity.password.toCharArray().joinToString(" ")))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notifications.any { shadowOf(it).contentText == "ftp://127.0.0.1:${entity.port}" })

        val pc = FTPClient()
        pc.connect("127.0.0.1", entity.port)
        try {
            assertTrue(pc.login(entity.username, entity.password))
            // Passive mode and binary type are set before any data transfer, so the bytes of the
            // upload arrive unchanged.
            pc.enterLocalPassiveMode()
            pc.setFileType(FTP.BINARY_FILE_TYPE)
            // listNames may return null, and names may come back with a leading slash, hence
            // orEmpty and trimStart.
            assertTrue(pc.listNames("/").orEmpty().any { it.trimStart('/') == "Documents" })
            // A PC's file manager changes into the folder, then stores the file by name.
            assertTrue(pc.changeWorkingDirectory("Documents"))
            assertTrue(pc.storeFile("from-pc.txt", "hello phone".byteInputStream()))
        } finally {
            pc.logout()
            pc.disconnect()
        }
        val landed = File(root, "Documents/from-pc.txt")
        assertEquals("hello phone", landed.readText())
        // The upload must also reach MediaRepository's change flow, checked on its latest replayed
        // batch.
        pumpUntil { MediaRepository.getChangeFlow().replayCache.firstOrNull()?.any { it.path.endsWith("Documents/from-pc.txt") } == true }

        view.click(app.getString(R.string.app_ftp_turn_off))
        pumpUntil { !FtpServiceController.bindingState.value }
        assertTrue(view.has(app.getString(R.string.app_ftp_turn_on)))
    }

    @Test
    fun withoutWifiTheButtonOpensTheWifiSettings() {
        PhoneStorage.setUp()
        // wifiDown is called only when link properties are present.
        if (NetworkStateHolder.linkPropertiesFlow.value != null) NetHost.wifiDown()
        val view = screen()
        view.click(app.getString(R.string.app_Connect_to_Wifi))
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }
}
