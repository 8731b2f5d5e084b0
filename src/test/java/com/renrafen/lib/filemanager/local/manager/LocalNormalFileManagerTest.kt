package com.renrafen.lib.filemanager.local.manager

import com.renrafen.lib.filemanager.PhoneStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalNormalFileManagerTest {
    private lateinit var root: File

    @Before
    fun setUp() {
        root = PhoneStorage.setUp()
    }

    @Test
    fun listsAFolderWithHiddenFilesByTheSetting() {
        File(root, "Docs").mkdirs()
        File(root, "Docs/a.txt").writeText("hello")
        File(root, ".hidden").writeText("x")
        val manager = LocalFileManagerProvider.getManagerForPath(PhoneStorage.app, root.path)!!
        assertTrue(manager is LocalNormalFileManager)

        val shown = manager.listFiles(root.path, true, false).getOrThrow()
        assertEquals(listOf("Docs"), shown.map { it.displayName })
        assertEquals(1, shown.single().childCount)
        val all = manager.listFiles(root.path, false, true).getOrThrow()
        assertEquals(setOf("Docs", ".hidden"), all.map { it.displayName }.toSet())
    }
}
