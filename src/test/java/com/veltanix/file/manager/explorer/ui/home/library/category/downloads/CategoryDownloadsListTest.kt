package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.renrafen.lib.filemanager.PhoneStorage
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CategoryDownloadsListTest {

    private fun CategoryDownloadsListFragment.shownNames(): List<String> =
        listAdapter.differ.currentList.filterIsInstance<FileListItem.FileItem>().map { it.file.displayName }

    /** Turns the main looper until [names] are listed (the listing runs on the IO dispatcher). */
    private fun CategoryDownloadsListFragment.waitForList(names: List<String>): List<String> {
        val deadline = System.currentTimeMillis() + 20_000
        while (shownNames() != names && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        return shownNames()
    }

    /** Runs the click of the tool bar's node that shows [text]. */
    private fun CategoryDownloadsListFragment.clickBar(text: String) {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        (binding!!.appToolbar.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
            .config[SemanticsActions.OnClick].action!!()
    }

    /**
     * The screen lists the files of the Downloads folder; tapping a sub-folder lists it, back
     * returns to the Downloads folder, and there back leaves the screen (nothing lies below it).
     * In selection mode the bar's ALL checks every file and CANCEL unchecks them.
     */
    @Test
    fun listsDownloadsAndBacksOutOfASubFolder() {
        val root = PhoneStorage.setUp()
        // On a phone the public folders (Download, ...) are on the primary volume.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath())
        val downloads = File(root, "Download")
        File(downloads, "sub").mkdirs()
        File(downloads, "a.txt").writeText("a")
        File(downloads, "sub/b.txt").writeText("b")

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CategoryDownloadsListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        assertEquals(listOf("sub", "a.txt"), fragment.waitForList(listOf("sub", "a.txt")))

        val position = fragment.shownNames().indexOf("sub")
        val recyclerView = fragment.binding!!.listView.recyclerView
        fragment.listAdapter.itemClickListener!!.onItemClick(fragment.listAdapter, recyclerView, position)
        assertEquals(listOf("b.txt"), fragment.waitForList(listOf("b.txt")))

        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(listOf("sub", "a.txt"), fragment.waitForList(listOf("sub", "a.txt")))
        assertFalse(fragment.fileViewModel.goBack())

        fragment.listAdapter.itemLongClickListener!!.onItemLongClick(fragment.listAdapter, recyclerView, 0)
        fragment.clickBar("ALL")
        assertEquals(2, fragment.listAdapter.checkedCount.value)
        fragment.clickBar("CANCEL")
        assertEquals(0, fragment.listAdapter.checkedCount.value)
    }
}
