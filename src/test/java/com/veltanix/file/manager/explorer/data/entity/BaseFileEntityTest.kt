package com.veltanix.file.manager.explorer.data.entity

import com.renrafen.lib.filemanager.PhoneStorage
import com.veltanix.file.manager.explorer.base.utils.isUriReadable
import com.veltanix.file.manager.explorer.data.TrustFileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BaseFileEntityTest {
    @Test
    fun generateFromUriTellsPathsProviderUrisAndOtherLinksApart() {
        val doc = File(PhoneStorage.setUp(), "Documents/a.txt").apply { parentFile!!.mkdirs(); writeText("hello") }
        PhoneStorage.runWithMainLooper {
            suspend fun describe(uri: String) = BaseFileEntity.generateFromUri(uri)?.run { "$path $displayName $size $type" }
            val shared = TrustFileProvider.getUri(doc.path).toString()

            assertEquals("${doc.path} a.txt 5 7", describe(doc.path))
            assertEquals("${doc.path} a.txt 5 7", describe("file://${doc.path}"))
            assertEquals("$shared a.txt 5 7", describe(shared))
            assertEquals("https://example.com/v.mp4 https://example.com/v.mp4 -1 8", describe("https://example.com/v.mp4"))
            assertNull(describe("mailto:someone"))
            // A document of the phone's storage resolves to its file; one of an SD card that is not there does not.
            val docs = "content://com.android.externalstorage.documents/tree/primary%3ADocuments/document"
            assertEquals("${doc.path} a.txt 5 7", describe("$docs/primary%3ADocuments%2Fa.txt"))
            assertNull(describe("$docs/0000-0000%3ADocuments%2Fa.txt"))
        }
    }

    /** A player opened with a file checks it can read it first: a path or a file URI of an existing file can be read. */
    @Test
    fun isUriReadableOpensLocalFiles() {
        val doc = File(PhoneStorage.setUp(), "Documents/a.txt").apply { parentFile!!.mkdirs(); writeText("hello") }
        assertEquals(listOf(true, true, false), listOf(doc.path, "file://${doc.path}", "${doc.path}.gone").map { PhoneStorage.app.isUriReadable(it) })
    }
}
