/*
 * Drives PasteManager over LocalNormalFileManager on PhoneStorage's volume: src holds a.txt and
 * dir/c.txt, while dst holds a clashing a.txt and dir/old.txt. Each paste calls prepare with the
 * paths and mode, then paste with the destination, run through runWithMainLooper so that work
 * posted to the main thread is delivered. Answers stands in for the clash dialog and counts how
 * often it was asked. The tests cover overwrite and keep-both for all, a move with no clash, a
 * skip that ends in Canceled, and a failed or self-targeted paste that leaves the source intact.
 */
package com.renrafen.lib.filemanager.base

import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.local.manager.LocalNormalFileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.OutputStream

/** Copy and move through PasteManager, answering name clashes as the paste dialog does. */
@RunWith(RobolectricTestRunner::class)
class PasteManagerTest {
    private lateinit var src: File
    private lateinit var dst: File

    /** Answers each clash with [answer]; with [applyToAll] the first answer stands for the rest without asking. */
    private class Answers(val answer: String, val applyToAll: Boolean) : PasteManager.DuplicatePathHandler {
        /**
         * Counts only real questions: once an answer is remembered, later clashes reuse it without
         * adding to this.
         */
        var asked = 0
        private var remembered: String? = null
        override suspend fun resolveDuplicate(
            index: Int, totalCount: Int, entity: KdFileEntity, dirPath: String, childNames: List<String>
        ): String? {
            // With applyToAll the first answer is stored, so every later clash returns it without
            // being counted; without it each clash counts one.
            val choice = remembered ?: answer.also { asked++; if (applyToAll) remembered = it }
            // "overwrite" returns the clashing path itself. "keep both" tries " (1)", " (2)", ...
            // until the name is not in childNames, adding ".ext" only for files, e.g. "a.txt"
            // becomes "a (1).txt" and "dir" becomes "dir (1)". Any other answer, such as "skip",
            // returns null.
            return when (choice) {
                "overwrite" -> dirPath.joinPath(entity.name)
                "keep both" -> dirPath.joinPath(
                    generateSequence(1) { it + 1 }.map { "${entity.nameWithoutExt} ($it)" + if (entity.isDirectory) "" else ".${entity.ext}" }
                        .first { it !in childNames })
                else -> null
            }
        }
    }

    /**
     * Uses a fresh manager for each paste and sets the handler before prepare. getOrThrow turns a
     * failed Result into an exception, so callers only ever see the state of a successful paste.
     */
    private fun paste(paths: List<String>, move: Boolean, answers: Answers): PasteManager.PasteState {
        val manager = PasteManager()
        manager.duplicatePathHandler = answers
        manager.prepare(paths, LocalNormalFileManager, move)
        return PhoneStorage.runWithMainLooper { manager.paste(dst.path, LocalNormalFileManager) {} }.getOrThrow()
    }

    @Before
    fun setUp() {
        val root = PhoneStorage.setUp()
        src = File(root, "src").apply { mkdirs() }
        dst = File(root, "dst").apply { mkdirs() }
        File(src, "a.txt").writeText("new a")
        File(src, "dir").mkdirs()
        File(src, "dir/c.txt").writeText("new c")
        File(dst, "a.txt").writeText("old a")
        File(dst, "dir").mkdirs()
        File(dst, "dir/old.txt").writeText("old")
    }

    @Test
    fun copyOverwritesThenKeepsBothForAll() {
        val paths = listOf(File(src, "a.txt").path, File(src, "dir").path)
        val overwrite = Answers("overwrite", applyToAll = true)
        val state = paste(paths, move = false, overwrite)
        assertEquals(PasteManager.State.Completed, state.state)
        // Both a.txt and dir clash, yet only one question is asked, because the first answer is
        // remembered for the rest.
        assertEquals(1, overwrite.asked)
        assertEquals("new a", File(dst, "a.txt").readText())
        // An overwritten folder is replaced, not merged.
        assertEquals(listOf("c.txt"), File(dst, "dir").list()!!.toList())
        // Two files (a.txt, dir/c.txt), one folder (dir) and 10 bytes: "new a" is 5 bytes and "new
        // c" is 5.
        assertEquals(listOf(2, 1, 10), listOf(state.totalFileCount, state.totalDirCount, state.totalBytesSize.toInt()))

        val keepBoth = Answers("keep both", applyToAll = true)
        // This paste clashes with the results of the first, so keep-both picks the " (1)" names;
        // being a copy, it leaves src as it was.
        paste(paths, move = false, keepBoth)
        assertEquals(1, keepBoth.asked)
        assertEquals("new a", File(dst, "a (1).txt").readText())
        assertEquals("new c", File(dst, "dir (1)/c.txt").readText())
        assertTrue(File(src, "dir/c.txt").exists())
    }

    @Test
    fun moveWithoutClashThenSkipCancels() {
        File(src, "b.txt").writeText("b")
        // dst has no b.txt, so the handler is never asked and the move removes the source.
        val moved = paste(listOf(File(src, "b.txt").path), move = true, Answers("skip", applyToAll = false))
        assertEquals(PasteManager.State.Completed, moved.state)
        assertEquals("b", File(dst, "b.txt").readText())
        assertFalse(File(src, "b.txt").exists())

        val skip = Answers("skip", applyToAll = false)
        val skipped = paste(listOf(File(src, "a.txt").path), move = true, skip)
        // Skipping the only item ends in Canceled rather than Completed, and neither file changes.
        assertEquals(PasteManager.State.Canceled, skipped.state)
        assertEquals(1, skip.asked)
        assertEquals("old a", File(dst, "a.txt").readText())
        assertTrue(File(src, "a.txt").exists())
    }

    @Test
    fun aFailedMoveOrAPasteOntoItselfKeepsTheSource() {
        File(src, "b.txt").writeText("b")
        val manager = PasteManager()
        manager.prepare(listOf(File(src, "b.txt").path), LocalNormalFileManager, true)
        // Delegation keeps every other call local, but openOutputStream yields a null stream, and
        // the assertion below expects the paste to report that as a failure.
        val unwritable = object : FileManager by LocalNormalFileManager {
            override fun openOutputStream(path: String) = Result.success<OutputStream?>(null)
        }
        assertTrue(PhoneStorage.runWithMainLooper { manager.paste(dst.path, unwritable) {} }.isFailure)
        // A move whose write failed must not have deleted its source.
        assertEquals("b", File(src, "b.txt").readText())

        // No clash handler is set, so the copy's destination is the file itself.
        val self = PasteManager()
        self.prepare(listOf(File(src, "a.txt").path), LocalNormalFileManager, false)
        PhoneStorage.runWithMainLooper { self.paste(src.path, LocalNormalFileManager) {} }.getOrThrow()
        // Pasting a.txt onto itself must leave its content as it was, not truncated by opening it
        // for output.
        assertEquals("new a", File(src, "a.txt").readText())
    }
}
