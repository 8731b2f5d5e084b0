/*
 * Robolectric tests for saved FTP connections. They register FtpFileManager clients in the shared
 * NetClientManager, list them through the Files tab or a FileExtractorViewModel, and act on the
 * Compose dialogs that follow. Dialog buttons and fields are found through their semantics nodes
 * and triggered by calling the node's action directly. Because NetClientManager holds its clients
 * across tests, each test removes its entries in a finally block. The idle helper must run inside
 * each pumpUntil round so that Compose state writes reach the views.
 */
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
import androidx.fragment.app.FragmentManager
import android.widget.TextView
import androidx.compose.ui.text.AnnotatedString
import app.filetype.FileAction
import com.renrafen.lib.filemanager.PhoneStorage
import com.veltanix.file.manager.explorer.ui.files.FileListFragment
import com.veltanix.file.manager.explorer.ui.files.MenuActionHandler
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

/** Saved FTP connections: the Files tab's browser lists them, one is renamed, and one is deleted after the confirm. */
@RunWith(RobolectricTestRunner::class)
class SavedConnectionsTest {

    /**
     * Depth-first search that returns the first ViewRootForTest under view, or null if there is
     * none.
     */
    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun idle() {
        // sendApplyNotifications pushes pending snapshot state writes to Compose so that a
        // recomposition is scheduled; the 100 ms of looper time then runs it.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Collects the semantics nodes of every Compose dialog the manager holds; mapNotNull drops
     * dialogs whose window has no Compose root.
     */
    private fun dialogNodes(fm: FragmentManager) = fm.fragments.filterIsInstance<DialogFragment>()
        .mapNotNull { composeRoot(it.requireDialog().window!!.decorView) }
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    /**
     * Requiring OnClick keeps a plain text node with the same label from matching. single fails
     * the test if no clickable node, or more than one, shows the text.
     */
    private fun clickText(fm: FragmentManager, text: String) = dialogNodes(fm)
        .single { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && SemanticsActions.OnClick in n.config }
        .config[SemanticsActions.OnClick].action!!.invoke()

    /**
     * Recursively collects the text of every TextView, which is how the tests see the labels of
     * the list rows.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Job 6: the bottom bar's Rename on a saved connection of the Files tab takes the new alias, and the row shows it. */
    @Test
    fun theAliasIsRenamedFromTheFilesTab() {
        // The Files tab needs PhoneStorage set up before it is hosted.
        PhoneStorage.setUp()
        val pc = FtpFileManager("127.0.0.1", 2121, "pc", "anna", "pw", false, false, ENCODINGS[0], false, false)
        NetClientManager.addClient(NetClientManager.ClientEntry(pc))
        try {
            val tab = FileListFragment()
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            // Opening the FTP entry makes the tab list the saved FTP connections, including pc.
            tab.fileViewModel.buildBreadcrumbs(FileListItem.NetItem(Protocol.FTP))
            val list = tab.binding!!.listView.recyclerView
            // idle runs inside the condition because pumpUntil's own looper idling does not flush
            // Compose snapshot writes.
            pumpUntil { idle(); "pc" in texts(list) }

            // A long press selects the row; the bottom bar's Rename opens the name dialog.
            tab.listStateModel.itemLongClickListener!!.onItemLongClick(tab.listStateModel, list, 0)
            // The rename acts on the row selected by the long press above.
            MenuActionHandler(tab)(FileAction.Rename)
            idle()
            // The first node that accepts SetText is the name field; "office" is typed into it.
            dialogNodes(tab.childFragmentManager).first { SemanticsActions.SetText in it.config }
                .config[SemanticsActions.SetText].action!!(AnnotatedString("office"))
            idle()
            clickText(tab.childFragmentManager, app.getString(R.string.app_OK))
            pumpUntil { idle(); "office" in texts(list) }
            // The rename changes the hostName of the client stored in NetClientManager, not just
            // the row's text.
            assertEquals(listOf("office"), NetClientManager.ftpClients.map { it.fileManager.hostName })
        } finally {
            // This runs even when an assertion fails, so pc does not stay registered for later
            // tests.
            runBlocking { NetClientManager.disconnect(pc.uniqueKey) }
        }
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
            // reload starts the browser's first listing; the wait below holds until it has emitted
            // something.
            browser.reload({ intArrayOf(0, 0) })
            pumpUntil { browser._entryFlow.replayCache.isNotEmpty() }
            browser.buildBreadcrumbs(FileListItem.NetItem(Protocol.FTP))
            // Reads the newest emitted result. It returns null until a successful result exists;
            // otherwise it gives the aliases of the connection items in the order they were added.
            fun listed() = browser._entryFlow.replayCache.lastOrNull()?.result?.getOrNull()
                ?.filterIsInstance<FileListItem.NetConnectionItem>()?.map { it.client.fileManager.hostName }
            pumpUntil { listed() != null }
            assertEquals(listOf("pc", "nas"), listed())

            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val modifier = FileModifierViewModel(app)
            runBlocking {
                // run only shows the confirmation dialog on the activity's fragment manager; the
                // client is removed after OK is clicked.
                DeleteNetConnectionCoroutine(activity.supportFragmentManager, listOf(NetClientManager.ftpClients[0]), modifier).run()
            }
            idle()
            // Nothing is deleted before the confirm.
            assertEquals(listOf("pc", "nas"), NetClientManager.ftpClients.map { it.fileManager.hostName })
            // single makes sure exactly one dialog was shown.
            val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            val ok = app.getString(R.string.app_OK)
            // This is the same lookup as clickText, but on the activity's fragment manager, where
            // the delete dialog lives.
            composeRoot(dialog.dialog!!.window!!.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                .single { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == ok } == true && SemanticsActions.OnClick in n.config }
                .config[SemanticsActions.OnClick].action!!.invoke()
            // The removal completes asynchronously after the confirm, so the test waits for the
            // client count to drop to one.
            pumpUntil { NetClientManager.ftpClients.size == 1 }
            assertEquals(listOf("nas"), NetClientManager.ftpClients.map { it.fileManager.hostName })
        } finally {
            // Both entries are disconnected by uniqueKey so neither stays in NetClientManager
            // after the test.
            runBlocking {
                NetClientManager.disconnect(pc.uniqueKey)
                NetClientManager.disconnect(nas.uniqueKey)
            }
        }
    }
}
