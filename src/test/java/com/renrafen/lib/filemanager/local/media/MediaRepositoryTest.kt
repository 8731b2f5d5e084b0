/*
 * Checks that the media index picks up real files written under a fresh storage root and reports
 * each file's path, MIME type, extension and size. It also checks that the index drops a file the
 * app reports as deleted. The test writes files and schedules a refresh, then moves the main
 * looper's clock 600 ms. It then waits on the change flow for the first list that holds paths
 * under this root.
 */
package com.renrafen.lib.filemanager.local.media

import android.os.Looper
import com.renrafen.lib.filemanager.PhoneStorage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaRepositoryTest {
    @Test
    fun indexesRealFilesIntoCategoryCountsAndSizes() {
        val root = PhoneStorage.setUp()
        mapOf(
            "DCIM/Camera/p1.jpg" to 100, "Pictures/p2.png" to 200, "Music/song.mp3" to 300,
            "Movies/clip.mp4" to 400, "Documents/d.pdf" to 500, "Documents/notes.txt" to 50,
            "Download/pack.zip" to 600, "Download/app.apk" to 700, "unknown.xyz" to 10,
            ".thumbnails/hidden.jpg" to 10, "Music/.nomedia" to 0, "Alarms/quiet.mp3" to 20,
        ).forEach { (path, size) ->
            File(root, path).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(size))
        }
        // The map made Music/.nomedia, and deleting it keeps Music indexed, while Alarms gets the
        // marker: quiet.mp3 must not appear, so audio counts only song.mp3.
        File(root, "Music/.nomedia").delete()
        File(root, "Alarms/.nomedia").writeText("")

        MediaRepository.scheduleRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Waits for a list with any path under this run's root, skipping lists emitted before the
        // scan reached it.
        val entities = PhoneStorage.runWithMainLooper {
            MediaRepository.getChangeFlow().first { list -> list.any { it.path.startsWith(root.path) } }
        }

        assertEquals(File(root, "DCIM/Camera/p1.jpg").path, entities.single { it.displayName == "p1.jpg" }.path)
        // MIME prefix decides first and the extension only after, so notes.txt joins d.pdf as
        // documents (2 files, 500 + 50 = 550) and app.apk falls through to its own "apk" key.
        val categories = entities.groupBy {
            val mime = it.mimeType.orEmpty()
            when {
                mime.startsWith("image/") -> "images"
                mime.startsWith("audio/") -> "audio"
                mime.startsWith("video/") -> "video"
                it.ext in setOf("pdf", "txt", "doc", "docx") -> "documents"
                it.ext in setOf("zip", "7z", "rar") -> "archives"
                else -> it.ext
            }
        }.mapValues { (_, list) -> list.size to list.sumOf { it.size } }
        // No "xyz" key is expected, so unknown.xyz is never indexed, and hidden.jpg under
        // .thumbnails is left out: images are p1 + p2 = 100 + 200 = 300.
        assertEquals(
            mapOf(
                "images" to (2 to 300L), "audio" to (1 to 300L), "video" to (1 to 400L),
                "documents" to (2 to 550L), "archives" to (1 to 600L), "apk" to (1 to 700L),
            ),
            categories
        )

        // A file the app deletes leaves the list at once, before the next scan.
        val p2 = File(root, "Pictures/p2.png").path
        MediaRepository.notifyDeleteAndAdd(pathsDelete = listOf(p2))
        // The flow must reach a list without p2 within 5 s, without another refresh being
        // scheduled.
        PhoneStorage.runWithMainLooper { withTimeout(5_000) { MediaRepository.getChangeFlow().first { list -> list.none { it.path == p2 } } } }
    }
}
