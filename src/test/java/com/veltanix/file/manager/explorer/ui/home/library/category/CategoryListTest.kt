/*
 * Robolectric tests that drive the Library category screens through a navigation host.
 * hostCategories builds a graph with a blank start page and the three category list routes, open
 * leaves that start page for a category as a card tap does, and shown schedules a media refresh
 * and polls until the top destination is the expected fragment with the expected number of rows.
 * Each test first writes files under the root from setUp, then checks names from the adapter's
 * differ list, texts from bound row views, and the activities and dialogs that taps start, through
 * Robolectric shadows.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filetype.FileAction
import app.filetype.FileCategory
import app.filetype.ViewMode
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.buildPlaceholderRoute
import com.veltanix.file.manager.explorer.ui.home.library.LibraryUi
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryChangedAction
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.base.ClearActionLambda
import com.veltanix.file.manager.explorer.ui.home.library.category.base.MenuActionHandler
import com.veltanix.file.manager.explorer.ui.home.library.category.base.ResetFilterAction
import com.veltanix.file.manager.explorer.ui.home.library.openCategory
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderBasic
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderDefault
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderPlain
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderSimple
import com.veltanix.file.manager.explorer.ui.viewer.image.ImageViewerActivity
import com.veltanix.file.manager.explorer.ui.viewer.text.TextEditorActivity
import com.veltanix.file.manager.explorer.utils.SortType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class CategoryListTest {
    private lateinit var root: File

    @Before
    fun setUp() {
        // Every file the tests write goes under this storage root, which PhoneStorage.setUp gives
        // before each test.
        root = PhoneStorage.setUp()
    }

    /** The category screens on the app's routes, behind a blank first page, as MainActivity joins them. */
    private fun hostCategories(): Pair<FragmentActivity, NavHostFragment> {
        val host = NavHostFragment()
        val activity = LibraryUi.host(FragmentActivity::class.java, host)
        // The plain start Fragment gives openCategory a current page to navigate from. Each
        // category route comes from buildPlaceholderRoute with its name and argument names, and
        // each argument takes its type from one of the NavArgsBuilder objects.
        host.navController.graph = host.navController.createGraph("Start") {
            fragment<Fragment>("Start")
            fragment<CategoryImageAudioVideoDirListFragment>(buildPlaceholderRoute("CategoryImageAudioVideoDirListScreen", "categoryType")) {
                argument("categoryType", NavArgsBuilderBasic)
            }
            fragment<CategoryImageAudioVideoFileListFragment>(buildPlaceholderRoute("CategoryImageAudioVideoListFileScreen", "categoryType", "path")) {
                argument("categoryType", NavArgsBuilderDefault)
                argument("path", NavArgsBuilderPlain)
            }
            fragment<CategoryArchiveDocumentListFragment>(buildPlaceholderRoute("CategoryArchiveDocumentListScreen", "categoryType")) {
                argument("categoryType", NavArgsBuilderSimple)
            }
        }
        // open reads primaryNavigationFragment, so the host must have attached its start page
        // before any test goes on.
        LibraryUi.waitUntil("the first page") { host.childFragmentManager.primaryNavigationFragment != null }
        return activity to host
    }

    /** Opens [category] as a tap on its card does, and waits for its list to show [count] rows. */
    private inline fun <reified F : CategoryListFragment<*>> open(host: NavHostFragment, category: FileCategory, count: Int): F {
        // The page on top of the host, here the blank start fragment, is passed as the place the
        // tap comes from.
        openCategory(host.childFragmentManager.primaryNavigationFragment, category)
        return shown(host, count)
    }

    private inline fun <reified F : CategoryListFragment<*>> shown(host: NavHostFragment, count: Int): F {
        // The wait needs three things: the top page is F, its selection holds count items, and row
        // count - 1 has a bound view holder. With count 2 it waits until position 1 is laid out,
        // so the row() and text() calls that follow find views.
        MediaRepository.scheduleRefresh()
        LibraryUi.waitUntil("${F::class.simpleName} with $count rows") {
            val page = host.childFragmentManager.primaryNavigationFragment as? F
            page?.view != null && page.selection.itemCount == count && row(page, count - 1) != null
        }
        return host.childFragmentManager.primaryNavigationFragment as F
    }

    /**
     * Null while that position has no bound view holder, for example before layout; callers use !!
     * only after shown has waited.
     */
    private fun row(page: CategoryListFragment<*>, position: Int) =
        page.binding!!.listView.recyclerView.findViewHolderForAdapterPosition(position)?.itemView

    /**
     * The names come from the differ's current list, the data the adapter binds, in the order the
     * rows show.
     */
    private fun names(page: CategoryListFragment<*>) = page.selection.differ.currentList.map { it.displayName }

    private fun text(page: CategoryListFragment<*>, position: Int, id: Int) =
        row(page, position)!!.findViewById<TextView>(id).text.toString()

    /** Job 3: the image folders with their counts, the files of one folder, and a file opens in the viewer. */
    @Test
    fun imageFoldersThenTheFilesOfOneThenTheViewer() {
        // Three images in two folders plus one audio file, so the image list must leave Music out
        // and show 2 folders. Inside Pictures, b.png (2 000 000) is listed before a.jpg (1 000
        // 000).
        LibraryUi.file(root, "Pictures/a.jpg", 100, 1_000_000)
        LibraryUi.file(root, "Pictures/b.png", 200, 2_000_000)
        LibraryUi.file(root, "DCIM/Camera/c.jpg", 300, 3_000_000)
        LibraryUi.file(root, "Music/d.mp3", 400, 4_000_000)
        val (activity, host) = hostCategories()

        val folders = open<CategoryImageAudioVideoDirListFragment>(host, FileCategory.Image, 2)
        assertEquals(listOf("Camera", "Pictures"), names(folders))
        // Row 1 is Pictures, with a.jpg and b.png, so its subtitle reads "2 photos"; Camera holds
        // one file, so the singular form is used.
        assertEquals("2 photos", text(folders, 1, R.id.tv_subtitle))
        assertEquals("1 photo", text(folders, 0, R.id.tv_subtitle))

        // Tapping the Pictures row opens the file list route; its view model's currentPath
        // confirms which folder was passed.
        row(folders, 1)!!.performClick()
        val files = shown<CategoryImageAudioVideoFileListFragment>(host, 2)
        assertEquals(File(root, "Pictures").path, files.viewModel.currentPath)
        assertEquals(listOf("b.png", "a.jpg"), names(files))

        // Row 1 is a.jpg, so the tap must start the image viewer from the hosting activity.
        row(files, 1)!!.performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, viewer.component!!.className)
    }

    /** Job 3: a video shows the length its file's movie header gives (the media store's duration). */
    @Test
    fun videoFilesShowTheirDuration() {
        // An MP4 file's boxes up to its movie header: 15 000 at a timescale of 1000.
        val mp4 = ByteBuffer.allocate(132).putInt(16).put("ftypisom".toByteArray()).putInt(0)
            .putInt(116).put("moov".toByteArray()).putInt(108).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(15_000)
        // File.writeBytes does not create parent folders, so Movies is made first.
        File(root, "Movies").mkdirs()
        // The 132 bytes are a 16-byte ftyp box and a 116-byte moov box. Its 108-byte mvhd holds
        // version and flags 0, two zero times, timescale 1000 and duration 15 000, and the fields
        // after those stay zero. 15 000 / 1000 gives 15 seconds, shown as 00:15.
        File(root, "Movies/clip.mp4").writeBytes(mp4.array())
        val (_, host) = hostCategories()
        // Movies is the only video folder, so the list has 1 row; tapping row 0 opens its file
        // list.
        row(open<CategoryImageAudioVideoDirListFragment>(host, FileCategory.Video, 1), 0)!!.performClick()
        assertEquals("00:15", text(shown<CategoryImageAudioVideoFileListFragment>(host, 1), 0, R.id.tv_duration))
    }

    /** Job 4: the documents list, searched by name, sorted, shown as a grid, and a file opened. */
    @Test
    fun documentsListSearchSortGridAndOpen() {
        // pack.zip is an archive, so the documents list holds 3 files taken from both Documents
        // and Download: notes.txt (3 000 000), agenda.doc (2 000 000) and report.pdf (1 000 000),
        // newest first.
        LibraryUi.file(root, "Documents/report.pdf", 500, 1_000_000)
        LibraryUi.file(root, "Download/notes.txt", 50, 3_000_000)
        LibraryUi.file(root, "Documents/agenda.doc", 80, 2_000_000)
        LibraryUi.file(root, "Download/pack.zip", 600, 4_000_000)
        val (activity, host) = hostCategories()

        var page = open<CategoryArchiveDocumentListFragment>(host, FileCategory.Document, 3)
        assertEquals(listOf("notes.txt", "agenda.doc", "report.pdf"), names(page))
        // With nothing selected the top bar shows the page's title; a long press brings the count bar.
        LibraryUi.waitUntil("the top bar") { "Documents" in LibraryUi.texts(page.binding!!.appToolbar) }
        // A long press on row 0 checks one of the three rows, so the count bar's text starts with
        // 1/3.
        row(page, 0)!!.performLongClick()
        LibraryUi.waitUntil("the count bar") { LibraryUi.texts(page.binding!!.appToolbar).any { it.startsWith("1/3") } }
        // Leaving selection mode here means the search below starts with no selection bar.
        page.selection.setSelectionMode(false)

        // Search by name: the keyword typed into the search bar, then its search action.
        page.viewModel.searchKeyword.value = "REP"
        // ResetFilterAction runs the search with the typed keyword; "REP" in upper case still
        // matches report.pdf. shown is called again to re-read the top page once the filtered list
        // holds 1 row.
        page.ResetFilterAction()
        page = shown(host, 1)
        assertEquals(listOf("report.pdf"), names(page))
        // The wait below expects all three names again, so the cleared keyword takes effect at the
        // reloadMedia call.
        page.viewModel.searchKeyword.value = ""

        // Sort by name, ascending, as the sort menu sets it; then the reload it asks for.
        page.viewModel.listConfig.sortType = SortType.Name
        page.viewModel.listConfig.ascending = true
        page.viewModel.reloadMedia(false)
        LibraryUi.waitUntil("the sorted list") { names(page) == listOf("agenda.doc", "notes.txt", "report.pdf") }

        // List / grid.
        page.CategoryChangedAction(ViewMode.GRID)
        LibraryUi.waitUntil("the grid") { page.binding!!.listView.recyclerView.layoutManager is GridLayoutManager }

        // Open: a text file goes to the text editor.
        LibraryUi.waitUntil("the grid rows") { row(page, 1) != null }
        row(page, 1)!!.performClick()
        assertEquals(TextEditorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** Job 4: the selection actions of the archives list (select all, share, delete, rename, properties, unzip). */
    @Test
    fun archivesListSelectionActions() {
        // Both files are archives; more.7z (2 000 000) is newer, so it comes first.
        LibraryUi.file(root, "Download/pack.zip", 600, 1_000_000)
        LibraryUi.file(root, "Download/more.7z", 700, 2_000_000)
        val (_, host) = hostCategories()
        val page = open<CategoryArchiveDocumentListFragment>(host, FileCategory.Archive, 2)
        assertEquals(listOf("more.7z", "pack.zip"), names(page))

        // Select all, from the count bar.
        row(page, 0)!!.performLongClick()
        page.ClearActionLambda()
        assertEquals(2, page.selection.checkedItems().size)

        // Share hands both files to the system share sheet (the archives list itself, not folders).
        assertEquals(2, runBlocking { page.viewModel.loadCheckedChildItems(ArrayList(page.selection.checkedItems())) }.size)
        // The share chooser is started on the application context, not on the activity, so the
        // app's shadow is polled for it.
        MenuActionHandler(page)(FileAction.Share)
        LibraryUi.waitUntil("the share sheet") { shadowOf(PhoneStorage.app).peekNextStartedActivity() != null }
        val share = shadowOf(PhoneStorage.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND_MULTIPLE, (share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)

        // Delete asks first.
        fun dialogs() = page.childFragmentManager.fragments.filterIsInstance<DialogFragment>()
        // Delete only opens a question dialog; dismissing it deletes nothing, which the exists
        // check at the end relies on.
        MenuActionHandler(page)(FileAction.Delete)
        LibraryUi.waitUntil("the delete question") { dialogs().isNotEmpty() }
        dialogs().forEach { it.dismissNow() }

        // One item: rename, properties and unzip each open their dialog.
        page.selection.setAllChecked(false)
        row(page, 1)!!.performLongClick()
        assertEquals(listOf("pack.zip"), page.selection.checkedItems().map { it.displayName })
        // Each dialog is dismissed before the next action, so the isNotEmpty wait sees only the
        // dialog that action opened.
        for (action in listOf(FileAction.Rename, FileAction.Info, FileAction.Extract)) {
            MenuActionHandler(page)(action)
            LibraryUi.waitUntil("the $action dialog") { dialogs().isNotEmpty() }
            dialogs().forEach { it.dismissNow() }
        }
        assertTrue(File(root, "Download/pack.zip").exists())
    }
}
