/*
 * Checks the String path helpers and List.commonPath on plain strings, without touching any files.
 */
package com.renrafen.lib.filemanager.base

import com.renrafen.lib.filemanager.zip.commonPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The path rules that listing, paste and compress rest on. */
@RunWith(RobolectricTestRunner::class)
class PathRulesTest {
    @Test
    fun extensionsAndNames() {
        // The extension comes back lower-cased, while stripExtension keeps the name's own case
        // ("B").
        assertEquals("txt", "/sdcard/a/B.TXT".getExtension())
        // A name that is only a leading dot plus text has no extension.
        assertEquals("", "/sdcard/.bashrc".getExtension())
        assertEquals("/sdcard/a/B", "/sdcard/a/B.TXT".let { it.getParentPath() + "/" + it.stripExtension() })
        // A trailing slash is dropped before the parent is taken.
        assertEquals("/sdcard/a", "/sdcard/a/b/".getParentPath())
    }

    @Test
    fun subPathNeedsASegmentBoundary() {
        // The prefix must end at a '/', so "/a/bc" is not under "/a/b", while a path counts as
        // under itself.
        assertTrue("/a/b/c".isSubPathOf("/a/b/"))
        assertTrue("/a/b".isSubPathOf("/a/b"))
        assertFalse("/a/bc".isSubPathOf("/a/b"))
        // An absolute second part replaces the first entirely.
        assertEquals("/x/y", "/a".joinPath("/x/y"))
        assertEquals("/a/c", "/a/".joinPath("c"))
    }

    @Test
    fun commonPathStopsAtTheFirstDifferentSegment() {
        assertEquals("/a", listOf("/a/b/c", "/a/b/d", "/a/x").commonPath())
        assertEquals("/", listOf("/a/b", "/c/d").commonPath())
        // A relative path shares no segment with an absolute one, so the result falls back to "/".
        assertEquals("/", listOf("/a/b", "rel/d").commonPath())
    }
}
