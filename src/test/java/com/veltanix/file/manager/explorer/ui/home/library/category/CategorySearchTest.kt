/*
 * Checks the document search of CategoryArchiveDocumentListViewModel with no screen. Four files
 * are written, the view model is built with categoryType Document, and the keyword REPORT is set
 * before a media refresh. The test waits on eventFlow and expects only the documents whose names
 * contain the keyword, newest first.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel.CategoryItem
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CategorySearchTest {
    @Test
    fun searchKeepsDocumentsWhoseNameHasTheKeywordInAnyCaseNewestFirst() {
        val root = PhoneStorage.setUp()
        // The modified times are 1 000 000 × (i + 1). report.zip is newest but is an archive, and
        // notes.txt lacks the keyword, which leaves old report.pdf (3 000 000) ahead of Report.txt
        // (1 000 000).
        listOf("Documents/Report.txt", "Documents/old report.pdf", "Documents/notes.txt", "Download/report.zip")
            .forEachIndexed { i, path ->
                File(root, path).apply { parentFile!!.mkdirs(); writeText("x"); setLastModified(1_000_000L * (i + 1)) }
            }
        val viewModel = CategoryArchiveDocumentListViewModel(
            PhoneStorage.app, SavedStateHandle(mapOf("categoryType" to "Document"))
        )
        viewModel.searchKeyword.value = "REPORT"

        MediaRepository.scheduleRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val shown = PhoneStorage.runWithMainLooper {
            // Only a list holding a file under this root counts, so lists sent before the refresh
            // has seen these files are skipped.
            viewModel.eventFlow.first { items -> (items as List<*>).any { (it as CategoryItem).path.startsWith(root.path) } }
        }

        assertEquals(listOf("old report.pdf", "Report.txt"), (shown as List<*>).map { (it as CategoryItem).displayName })
    }
}
