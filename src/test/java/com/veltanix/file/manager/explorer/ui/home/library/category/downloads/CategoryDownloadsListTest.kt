package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.renrafen.lib.filemanager.PhoneStorage
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import org.junit.Assert.assertEquals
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

    /**
     * The screen lists the files of the Downloads folder; tapping a sub-folder lists it, and back
     * returns to the Downloads folder.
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
    }
}
