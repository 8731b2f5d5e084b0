/*
 * Checks how FileTypes sorts extensions into numbered categories and which drawable it picks for
 * each, under Robolectric. Before every test a small MIME table is registered on the MimeTypeMap
 * shadow. The first test expects media extensions to keep their category whatever their case while
 * "ZIP" falls to the catch-all; the second expects icons to follow those categories, with each
 * document kind getting its own icon.
 */
package app.filetype

import android.webkit.MimeTypeMap
import com.veltanix.file.manager.explorer.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileTypesTest {

    @Before
    fun mimeTable() {
        // Only these seven extensions get MIME types; "kt", "xyz" and the empty string stay
        // unmapped, so their results rest on FileTypes alone.
        val map = shadowOf(MimeTypeMap.getSingleton())
        mapOf(
            "jpg" to "image/jpeg", "mp4" to "video/mp4", "mp3" to "audio/mpeg", "zip" to "application/zip",
            "pdf" to "application/pdf", "txt" to "text/plain", "apk" to "application/vnd.android.package-archive",
        ).forEach { (ext, mime) -> map.addExtensionMimeTypeMapping(ext, mime) }
    }

    @Test
    fun categoryOfAnExtension_mediaByMimeTypeInAnyCase_restBySetsCaseSensitive() {
        // Traced against the expected list: "jpg" and "JPG" both give 5, but "zip" gives 2 and
        // "ZIP" gives 9; "kt" lands in 7 with "pdf", "" gives 8 and "xyz" gives 9.
        val got = listOf("jpg", "JPG", "mp4", "mp3", "zip", "ZIP", "pdf", "kt", "apk", "", "xyz").map { FileTypes.categorize(it) }
        // image 5, video 4, audio 6, archive 2, text/document 7, apk 3, none 8, other 9
        assertEquals(listOf(5, 5, 4, 6, 2, 9, 7, 7, 3, 8, 9), got)
    }

    @Test
    fun iconOfAnExtension_followsItsCategory_documentsByKind() {
        // "ZIP" expects the other icon while "zip" expects the archive one, matching categories 9
        // and 2 above; "docx", "xls" and "pptx" are unmapped yet still expect their own document
        // icons.
        val expected = mapOf(
            "mp4" to R.drawable.app_svg_file_videos,
            "jpg" to R.drawable.app_svg_file_image,
            "mp3" to R.drawable.app_svg_file_audio,
            "zip" to R.drawable.app_svg_file_archive,
            "pdf" to R.drawable.app_svg_file_documents_pdf,
            "docx" to R.drawable.app_svg_file_documents_doc,
            "xls" to R.drawable.app_svg_file_documents_xls,
            "pptx" to R.drawable.app_svg_file_documents_ppt,
            "txt" to R.drawable.app_svg_file_documents_txt,
            "kt" to R.drawable.app_svg_file_documents_code,
            "apk" to R.drawable.app_svg_file_apk,
            "xyz" to R.drawable.app_svg_file_other,
            "ZIP" to R.drawable.app_svg_file_other,
        )
        // Comparing whole maps reports every wrong extension in one failure instead of stopping at
        // the first.
        assertEquals(expected, expected.mapValues { FileTypes.iconFor(it.key) })
    }
}
