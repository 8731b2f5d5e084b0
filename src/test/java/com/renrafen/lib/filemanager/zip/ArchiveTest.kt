/*
 * Round-trips files through the library's zip compressor and extractor, and reads a 7z written
 * directly with 7-Zip-JBinding to check passwords. Each test starts from a fresh storage root and
 * runs compress or extract through PhoneStorage.runWithMainLooper. It then checks the result's
 * state, counts and success list, and the bytes on disk. Paths in the archive are compared after
 * turning backslashes into slashes, so either separator passes. The last test writes a zip by
 * hand, where a folder appears only through its files, to see how duplicateNameHandler renames a
 * top folder that clashes.
 */
package com.renrafen.lib.filemanager.zip

import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.zip.compress.FileCompressorForZip
import com.renrafen.lib.filemanager.zip.extract.FileExtractor
import com.renrafen.lib.filemanager.zip.extract.ZipEntry
import net.sf.sevenzipjbinding.ICryptoGetTextPassword
import net.sf.sevenzipjbinding.IOutCreateCallback
import net.sf.sevenzipjbinding.IOutItem7z
import net.sf.sevenzipjbinding.ISequentialInStream
import net.sf.sevenzipjbinding.SevenZip
import net.sf.sevenzipjbinding.impl.OutItemFactory
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream
import net.sf.sevenzipjbinding.util.ByteArrayStream
import net.sf.sevenzipjbinding.ExtractOperationResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.RandomAccessFile
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ArchiveTest {
    /**
     * Replaced before every test, so no test sees another's files.
     */
    private lateinit var root: File

    @Before
    fun setUp() {
        root = PhoneStorage.setUp()
    }

    /** Writes a 7z whose entries are encrypted with [password] (headers in the clear). */
    private fun write7z(file: File, password: String, entries: Map<String, String>) {
        // A fixed index order, so getItemInformation and getStream for the same index describe the
        // same entry.
        val names = entries.keys.toList()
        RandomAccessFile(file, "rw").use { raf ->
            SevenZip.openOutArchive7z().use { archive ->
                archive.createArchive(RandomAccessFileOutStream(raf), names.size,
                    object : IOutCreateCallback<IOutItem7z>, ICryptoGetTextPassword {
                        // The callback also implements ICryptoGetTextPassword, so the archive
                        // writer takes the password for the entries from it.
                        override fun cryptoGetTextPassword() = password
                        // Progress and result callbacks are not needed here and do nothing.
                        override fun setOperationResult(ok: Boolean) {}
                        override fun setTotal(total: Long) {}
                        override fun setCompleted(complete: Long) {}
                        override fun getItemInformation(index: Int, factory: OutItemFactory<IOutItem7z>): IOutItem7z =
                            factory.createOutItem().apply {
                                propertyPath = names[index]
                                // The size is the character count, which equals the bytes of
                                // toByteArray only for single-byte text such as the ASCII written
                                // here.
                                dataSize = entries.getValue(names[index]).length.toLong()
                            }
                        override fun getStream(index: Int): ISequentialInStream =
                            ByteArrayStream(entries.getValue(names[index]).toByteArray(), true)
                    })
            }
        }
    }

    @Test
    fun compressesTwoFilesAndAFolderToAZipThatExtractsToThem() {
        val work = File(root, "work").apply { mkdirs() }
        File(work, "a.txt").writeText("alpha")
        // 3000 bytes of a repeating 0..255 pattern, checked after extraction by its length.
        File(work, "b.jpg").writeBytes(ByteArray(3000) { it.toByte() })
        File(work, "folder").mkdirs()
        File(work, "folder/c.txt").writeText("gamma")
        val zip = File(root, "out.zip")

        val state = PhoneStorage.runWithMainLooper {
            // Three sources are given, and fileCount is expected to be 3 even though the archive
            // ends with four entries once folder/c.txt is included.
            FileCompressorForZip().compress(listOf("a.txt", "b.jpg", "folder").map { File(work, it).path }, zip.path) {}
        }.getOrThrow()
        assertEquals(State.Completed, state.state)
        assertEquals(3, state.fileCount)

        val extracted = PhoneStorage.runWithMainLooper {
            FileExtractor(zip.path).extract(File(root, "unzipped").path) {}
        }.getOrThrow()
        assertEquals(State.Completed, extracted.state)
        assertEquals(
            listOf("a.txt", "b.jpg", "folder", "folder/c.txt"),
            extracted.extractSuccessList.map { it.pathInArchive.replace('\\', '/') }.sorted()
        )
        assertEquals("gamma", File(root, "unzipped/folder/c.txt").readText())
        assertEquals(3000L, File(root, "unzipped/b.jpg").length())
    }

    @Test
    fun extractsAPasswordProtected7zOnlyWithTheRightPassword() {
        val seven = File(root, "secret.7z")
        write7z(seven, "right", mapOf("s/one.txt" to "first secret", "two.txt" to "second"))

        // A fresh extractor for each password attempt, so the wrong try leaves nothing behind for
        // the right one.
        val wrong = FileExtractor(seven.path)
        assertTrue(wrong.passwordRequired)
        // A wrong password yields a failed Result, not a false value.
        assertTrue(PhoneStorage.runWithMainLooper { wrong.verifyPassword("nope") }.isFailure)

        val right = FileExtractor(seven.path)
        assertTrue(PhoneStorage.runWithMainLooper { right.verifyPassword("right") }.getOrThrow())
        val done = PhoneStorage.runWithMainLooper { right.extract(File(root, "right").path) {} }.getOrThrow()
        // Here fileCount counts the two entries extracted, with one of them inside the s folder.
        assertEquals(2, done.fileCount)
        assertEquals(setOf(ExtractOperationResult.OK), done.extractSuccessList.map { it.extractOperationResult }.toSet())
        assertEquals("first secret", File(root, "right/s/one.txt").readText())
        assertEquals("second", File(root, "right/two.txt").readText())
    }

    @Test
    fun compressingOneFileOrOneFolderKeepsItsName() {
        val work = File(root, "work").apply { mkdirs() }
        File(work, "a.txt").writeText("alpha")
        File(work, "folder").mkdirs()
        File(work, "folder/c.txt").writeText("gamma")
        // Each source is paired with the entry paths it must give: a single file stays a.txt, and
        // a single folder keeps "folder" as its top entry.
        for ((source, names) in listOf("a.txt" to listOf("a.txt"), "folder" to listOf("folder", "folder/c.txt"))) {
            // One zip and one output folder per source, so the two runs do not write over each
            // other.
            val zip = File(root, "$source.zip")
            PhoneStorage.runWithMainLooper { FileCompressorForZip().compress(listOf(File(work, source).path), zip.path) {} }.getOrThrow()
            val done = PhoneStorage.runWithMainLooper { FileExtractor(zip.path).extract(File(root, "out-$source").path) {} }.getOrThrow()
            assertEquals(names, done.extractSuccessList.map { it.pathInArchive.replace('\\', '/') }.sorted())
        }
    }

    /**
     * A top folder that clashes with the destination is renamed through the name handler even when
     * the archive lists it only through its files; only its own entries and only their first
     * segment take the new name. A folder listed after its files keeps them.
     */
    @Test
    fun aClashingTopFolderIsRenamedInItsOwnEntriesOnly() {
        val zip = File(root, "top.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            for ((name, text) in listOf("top/a.txt" to "a", "top/top/b.txt" to "b", "topx/c.txt" to "c", "topx/" to "")) {
                out.putNextEntry(java.util.zip.ZipEntry(name))
                out.write(text.toByteArray())
                out.closeEntry()
            }
        }
        // dest/top already exists, which makes the clash.
        val dest = File(root, "dest").apply { File(this, "top").mkdirs() }
        val extractor = FileExtractor(zip.path).apply {
            duplicateNameHandler = object : FileExtractor.DuplicateNameHandler {
                // Answers with the entry path plus " (1)", so the clashing "top" becomes "top
                // (1)".
                override suspend fun onDuplicateName(i: Int, total: Int, entry: ZipEntry, existFileNames: List<String>) =
                    "${entry.pathInArchive} (1)"
            }
        }
        PhoneStorage.runWithMainLooper { extractor.extract(dest.path) {} }.getOrThrow()
        // top/a.txt lands under the renamed folder.
        assertEquals("a", File(dest, "top (1)/a.txt").readText())
        // In top/top/b.txt only the first segment is renamed, so the inner "top" stays.
        assertEquals("b", File(dest, "top (1)/top/b.txt").readText())
        // topx is untouched: its name only starts with "top", and its folder entry after c.txt
        // keeps that file in place.
        assertEquals("c", File(dest, "topx/c.txt").readText())
    }
}
