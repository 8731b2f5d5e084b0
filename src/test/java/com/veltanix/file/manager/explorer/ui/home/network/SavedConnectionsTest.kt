package com.veltanix.file.manager.explorer.ui.home.network

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.ftp.FtpFileManager
import com.renrafen.lib.filemanager.net.ENCODINGS
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.home.network.NetHost.app
import com.veltanix.file.manager.explorer.ui.home.network.NetHost.pumpUntil
import com.veltanix.file.manager.explorer.utils.file.DeleteNetConnectionCoroutine
import com.veltanix.file.manager.explorer.utils.file.FileExtractorViewModel
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Saved FTP connections: the Files tab's browser lists them, and one is deleted after the confirm. */
@RunWith(RobolectricTestRunner::class)
class SavedConnectionsTest {

    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun theFilesTabListsThemAndOneIsDeletedAfterTheConfirm() {
        val pc = FtpFileManager("127.0.0.1", 2121, "pc", "anna", "pw", false, false, ENCODINGS[0], false, false)
        val nas = FtpFileManager("127.0.0.1", 2122, "nas", "bob", "pw", false, false, ENCODINGS[0], false, false)
        NetClientManager.addClient(NetClientManager.ClientEntry(pc))
        NetClientManager.addClient(NetClientManager.ClientEntry(nas))
        try {
            // The Files tab's FTP entry (what the Network tab's FTP button opens).
            val browser = FileExtractorViewModel(app, SavedStateHandle())
            browser.reload({ intArrayOf(0, 0) })
            pumpUntil { browser._entryFlow.replayCache.isNotEmpty() }
            browser.buildBreadcrumbs(FileListItem.NetItem(Protocol.FTP))
            fun listed() = browser._entryFlow.replayCache.lastOrNull()?.result?.getOrNull()
                ?.filterIsInstance<FileListItem.NetConnectionItem>()?.map { it.client.fileManager.hostName }
            pumpUntil { listed() != null }
            assertEquals(listOf("pc", "nas"), listed())

            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val modifier = FileModifierViewModel(app)
            runBlocking {
                DeleteNetConnectionCoroutine(activity.supportFragmentManager, listOf(NetClientManager.ftpClients[0]), modifier).run()
            }
            idle()
            // Nothing is deleted before the confirm.
            assertEquals(listOf("pc", "nas"), NetClientManager.ftpClients.map { it.fileManager.hostName })
            val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            val ok = app.getString(R.string.app_OK)
            composeRoot(dialog.dialog!!.window!!.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                .single { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == ok } == true && SemanticsActions.OnClick in n.config }
                .config[SemanticsActions.OnClick].action!!.invoke()
            pumpUntil { NetClientManager.ftpClients.size == 1 }
            assertEquals(listOf("nas"), NetClientManager.ftpClients.map { it.fileManager.hostName })
        } finally {
            runBlocking {
                NetClientManager.disconnect(pc.uniqueKey)
                NetClientManager.disconnect(nas.uniqueKey)
            }
        }
    }
}
