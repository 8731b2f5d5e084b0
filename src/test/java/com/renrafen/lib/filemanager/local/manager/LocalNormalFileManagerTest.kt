/*
 * Exercises the local manager that LocalFileManagerProvider returns for the primary volume's root:
 * listing with and without hidden files, then create, write, rename, reading from an offset, and
 * deleting with progress, and finally the restricted folders given at initialize. Each test starts
 * on a fresh volume from PhoneStorage.setUp.
 */
package com.renrafen.lib.filemanager.local.manager

import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.base.DeleteProgress
import com.renrafen.lib.filemanager.local.LocalFileManagerInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalNormalFileManagerTest {
    private lateinit var root: File
    private lateinit var manager: LocalFileManager

    @Before
    fun setUp() {
        root = PhoneStorage.setUp()
        // The non-null assertion fails setup outright if no manager covers the root.
        manager = LocalFileManagerProvider.getManagerForPath(PhoneStorage.app, root.path)!!
    }

    @Test
    fun listsAFolderWithHiddenFilesByTheSetting() {
        File(root, "Docs").mkdirs()
        File(root, "Docs/a.txt").writeText("hello")
        File(root, "Docs/.b").writeText("x")
        File(root, ".hidden").writeText("x")
        assertTrue(manager is LocalNormalFileManager)

        // With the third argument false, .hidden is left out and Docs counts 1 child, skipping
        // Docs/.b; with it true, both entries appear and Docs counts 2.
        val shown = manager.listFiles(root.path, true, false).getOrThrow()
        assertEquals(listOf("Docs"), shown.map { it.name })
        assertEquals(1, shown.single().childCount)
        val all = manager.listFiles(root.path, true, true).getOrThrow().sortedBy { it.name }
        assertEquals(listOf(".hidden", "Docs"), all.map { it.name })
        assertEquals(2, all[1].childCount)
        val file = manager.listFiles(File(root, "Docs").path, false, false).getOrThrow().single()
        // The name splits at its last dot, and size is the byte count of "hello", which is 5.
        assertEquals(listOf("a", "txt", "5"), listOf(file.nameWithoutExt, file.ext, file.size.toString()))
    }

    @Test
    fun createsRenamesAndDeletesWithProgress() {
        val dir = File(root, "New folder/inner").path
        // Both levels, New folder and inner, are created by this one call.
        assertTrue(manager.createDirectory(dir).getOrThrow())
        val file = "$dir/note.txt"
        assertTrue(manager.createFile(file).getOrThrow())
        manager.openOutputStream(file).getOrThrow()!!.use { it.write("abc".toByteArray()) }
        assertTrue(manager.rename(file, "$dir/renamed.txt").getOrThrow())
        assertEquals("abc", File(dir, "renamed.txt").readText())
        assertFalse(manager.exists(file).getOrThrow())
        // Starting at offset 1 skips the first byte, so "abc" reads back as "bc".
        assertEquals("bc", manager.openInputStream(1, "$dir/renamed.txt").getOrThrow()!!.use { String(it.readBytes()) })

        File(root, "loose.txt").writeText("1")
        val updates = mutableListOf<DeleteProgress>()
        val result = PhoneStorage.runWithMainLooper {
            manager.delete(listOf(File(root, "New folder").path, File(root, "loose.txt").path)) { updates.add(it) }
        }.getOrThrow()

        // Deleting New folder (holding inner and renamed.txt) plus loose.txt covers two folders
        // and two files, four items in all, matching the four updates and the last one's current
        // of 4.
        assertEquals(DeleteProgress(2, 2, 2, 2), result)
        assertEquals(4, updates.size)
        assertEquals(4, updates.last().current)
        assertEquals(emptyList<String>(), root.list()!!.toList())
    }

    @Test
    fun foldersGivenAtInitializeAreRestricted() {
        val data = File(root, "Android/data").path
        // Initializing again with this list marks paths under Android/data as restricted, while
        // the sibling Android/media stays open.
        LocalFileManagerInitializer.initialize(PhoneStorage.app, listOf(data))
        assertTrue(LocalFileManagerProvider.isRestrictedPath("$data/com.example"))
        assertFalse(LocalFileManagerProvider.isRestrictedPath(File(root, "Android/media").path))
    }
}
