package com.veltanix.file.manager.explorer.ui.home.library

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.base.utils.formatDate
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

/** What the tests of the Library page need of the phone and its screen. */
internal object LibraryUi {
    /** Turns the main looper (and its clock) until [cond] holds, while background work runs. */
    fun waitUntil(what: String, state: () -> Any = { "" }, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${state()}" }
            // What Compose's global snapshot manager does on a phone: state written on background
            // threads is announced to the compositions (its main-thread loop belongs to the
            // first test of this process under Robolectric).
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    fun file(root: File, path: String, size: Int, modified: Long? = null): File =
        File(root, path).apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArray(size))
            if (modified != null) setLastModified(modified)
        }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(view: View) = composeRoots(view).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    /**
     * Composes the page's own content afresh. Under Robolectric the Compose frame loop belongs to
     * the first test of the process, so later state changes are not redrawn by themselves.
     */
    fun recompose(view: View) {
        (view as ComposeView).apply {
            disposeComposition()
            createComposition()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts the Compose content under [view] shows, one entry per text. */
    fun texts(view: View): List<String> = nodes(view).flatMap { node ->
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }
    }

    /** Taps the clickable element that shows [text]. */
    fun click(view: View, text: String) {
        val node = nodes(view).first { node ->
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text } &&
                node.config.contains(SemanticsActions.OnClick)
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    fun <T : FragmentActivity> host(activity: Class<T>, fragment: androidx.fragment.app.Fragment): T {
        val started = Robolectric.buildActivity(activity).setup().get()
        started.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return started
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private lateinit var root: File

    @Before
    fun setUp() {
        root = PhoneStorage.setUp()
    }

    /** The Library page as the app shows it: inside the activity's navigation host. */
    private fun hostLibrary(): Pair<FragmentActivity, LibraryFragment2> {
        val host = NavHostFragment()
        val activity = LibraryUi.host(FragmentActivity::class.java, host)
        host.navController.graph = host.navController.createGraph("MainScreen") { fragment<LibraryFragment2>("MainScreen") }
        LibraryUi.waitUntil("the library page") { host.childFragmentManager.primaryNavigationFragment is LibraryFragment2 }
        val library = host.childFragmentManager.primaryNavigationFragment as LibraryFragment2
        LibraryUi.waitUntil("the category page") {
            library.childFragmentManager.fragments.any { it is LibraryFragment && it.view != null }
        }
        return activity to library
    }

    private val LibraryFragment2.categoryPage
        get() = childFragmentManager.fragments.filterIsInstance<LibraryFragment>().first()

    /** Job 1: the category grid counts the files made, and follows a file added and one deleted. */
    @Test
    fun categoryGridShowsCountsAndSizesAndFollowsTheFiles() {
        mapOf(
            "Pictures/a.jpg" to 100, "DCIM/Camera/b.png" to 200, "Movies/c.mp4" to 300, "Music/d.mp3" to 400,
            "Documents/e.pdf" to 500, "Documents/f.txt" to 50, "Documents/g.zip" to 600, "Documents/h.apk" to 700,
        ).forEach { (path, size) -> LibraryUi.file(root, path, size) }
        // The phone's public Downloads folder (the Downloads card walks it).
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        LibraryUi.file(downloads, "x.bin", 1000)
        LibraryUi.file(downloads, "y/z.bin", 300)
        val (_, library) = hostLibrary()
        val page = library.categoryPage
        val vm = page.viewModel
        // The page's pull-to-refresh.
        vm.refresh(false)
        // Each count and size comes as its category's listing ends.
        val counts = {
            listOf(
                vm.imageCount.value to vm.imageSize.value, vm.videoCount.value to vm.videoSize.value,
                vm.audioCount.value to vm.audioSize.value, vm.archiveCount.value to vm.archiveSize.value,
                vm.documentCount.value to vm.documentSize.value, vm.apkCount.value to vm.apkSize.value,
                vm.otherCount.value to vm.otherSize.value,
            )
        }
        LibraryUi.waitUntil("the counts", counts) {
            counts() == listOf(2 to 300L, 1 to 300L, 1 to 400L, 1 to 600L, 2 to 550L, 1 to 700L, 2 to 1300L)
        }
        LibraryUi.recompose(page.requireView())
        val shown = LibraryUi.texts(page.requireView())
        assertEquals(
            listOf("Images", "2 files", "300 B", "Videos", "1 file", "300 B", "Audio", "1 file", "400 B"),
            shown.take(9)
        )
        assertTrue(shown.toString(), shown.containsAll(listOf("Apps", "Archives", "600 B", "Documents", "550 B", "Downloads", "2 files", "1 KB")))

        // A file added, one deleted, then the pull-to-refresh of the page.
        LibraryUi.file(root, "Pictures/new.jpg", 1000)
        File(root, "Movies/c.mp4").delete()
        vm.refresh(false)
        LibraryUi.waitUntil("the new counts") { vm.imageCount.value == 3 && vm.videoCount.value == 0 }
        assertEquals(1300L, vm.imageSize.value)
        LibraryUi.recompose(page.requireView())
        assertEquals(listOf("Images", "3 files", "1 KB", "Videos", "0 files", "0 B"), LibraryUi.texts(page.requireView()).take(6))
    }

    /** Job 2: the storage bar shows the primary volume's used and total space; a tap opens it in Files. */
    @Test
    fun storageBarShowsThePrimaryVolumeAndATapOpensItInTheFilesTab() {
        val (activity, library) = hostLibrary()
        val header = library.binding!!.header
        LibraryUi.waitUntil("the storage bar") { "Internal Storage" in LibraryUi.texts(header) }

        val bar = library.libraryViewModel.storageVolumes.single { it.path == root.path }
        val total = root.totalSpace
        assertEquals(formatSize(0, total - root.usableSpace), bar.usedSpace)
        assertEquals("/" + formatSize(0, total) + " ", bar.totalSpace)
        assertTrue(LibraryUi.texts(header).contains(bar.usedSpace))

        LibraryUi.click(header, "Internal Storage")
        val selection = ViewModelProvider(activity)[FileSelectionViewModel::class.java].selection.value as Pair<*, *>
        assertEquals(0, selection.first)
        assertEquals(root.path, (selection.second as FileListItem.StorageItem).storageVolume.path)
    }

    /** Job 6: the newest files, under Today, Yesterday and a date heading. */
    @Test
    fun newFilesAreGroupedUnderTodayYesterdayAndTheirDate() {
        val zone = ZoneId.systemDefault()
        val noon = { day: LocalDate -> day.atTime(12, 0).atZone(zone).toInstant().toEpochMilli() }
        val today = LocalDate.now(zone)
        val old = noon(LocalDate.of(2024, 3, 5))
        LibraryUi.file(root, "Documents/old.pdf", 30, old)
        LibraryUi.file(root, "Download/yesterday.zip", 20, noon(today.minusDays(1)))
        LibraryUi.file(root, "Download/today.txt", 10, noon(today) - 60_000)
        LibraryUi.file(root, "Download/later.txt", 10, noon(today))
        val (_, library) = hostLibrary()
        library.binding!!.vp.currentItem = 1
        LibraryUi.waitUntil("the new files page") {
            library.childFragmentManager.fragments.any { it is NewFilesFragment && it.view != null }
        }
        val page = library.childFragmentManager.fragments.filterIsInstance<NewFilesFragment>().first()
        MediaRepository.scheduleRefresh()
        LibraryUi.waitUntil("the new files") {
            page.viewModel.filesFlow.replayCache.firstOrNull().orEmpty().any { it.displayName == "old.pdf" }
        }

        val rows = page.viewModel.filesFlow.replayCache.first()
            .map { if (it.path.isEmpty()) "# " + it.timeDisplay else it.displayName }
        assertEquals(
            listOf("# Today", "later.txt", "today.txt", "# Yesterday", "yesterday.zip", "# " + formatDate(old), "old.pdf"),
            rows
        )
        assertEquals("03/05/2024", formatDate(old))
    }

    /**
     * Takes all-files access away and gives the phone the settings page that grants it. The
     * function returned is the user on that page: it allows access and goes back to [activity].
     */
    private fun withoutAllFilesAccess(): (activity: FragmentActivity) -> Unit {
        val appOps = shadowOf(PhoneStorage.app.getSystemService(AppOpsManager::class.java))
        val uid = PhoneStorage.app.applicationInfo.uid
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, PhoneStorage.app.packageName, AppOpsManager.MODE_ERRORED)
        val settings = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            .setData(android.net.Uri.parse("package:" + PhoneStorage.app.packageName))
        shadowOf(PhoneStorage.app.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "AllFilesAccess" }
        })
        return { activity ->
            LibraryUi.waitUntil("the settings page") { shadowOf(activity).peekNextStartedActivityForResult() != null }
            val opened = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, opened.intent.action)
            appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, PhoneStorage.app.packageName, AppOpsManager.MODE_ALLOWED)
            shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, null)
        }
    }

    /** Job 6 without storage access: its page's Grant button opens the settings; once granted, the files list. */
    @Test
    fun newFilesGrantButtonListsTheFilesOnceGranted() {
        val allowInSettings = withoutAllFilesAccess()
        LibraryUi.file(root, "Download/a.txt", 10)
        val (activity, library) = hostLibrary()
        library.binding!!.vp.currentItem = 1
        LibraryUi.waitUntil("the new files page") {
            library.childFragmentManager.fragments.any { it is NewFilesFragment && it.view != null }
        }
        val page = library.childFragmentManager.fragments.filterIsInstance<NewFilesFragment>().first()
        val grant = PhoneStorage.app.getString(R.string.app_Grant_File_Access)
        // The first listing, made without access, has come and shows nothing.
        LibraryUi.waitUntil("the first listing") { page.viewModel.filesFlow.replayCache.firstOrNull()?.isEmpty() == true }
        LibraryUi.waitUntil("the no-access page", { LibraryUi.texts(page.requireView()) }) { grant in LibraryUi.texts(page.requireView()) }
        LibraryUi.click(page.requireView(), grant)
        allowInSettings(activity)
        LibraryUi.waitUntil("the new files") {
            page.viewModel.pageStateFlow.replayCache.lastOrNull() != PageState.NO_PERMISSION &&
                page.viewModel.filesFlow.replayCache.firstOrNull().orEmpty().any { it.displayName == "a.txt" }
        }
    }

    /** Job 9: without storage access a tap on a category asks for it; once granted, the grid fills. */
    @Test
    fun withoutStorageAccessThePromptShowsAndOnceGrantedTheGridFills() {
        val allowInSettings = withoutAllFilesAccess()
        LibraryUi.file(root, "Pictures/a.jpg", 100)

        val (activity, library) = hostLibrary()
        val page = library.categoryPage
        LibraryUi.waitUntil("the grid") { "Images" in LibraryUi.texts(page.requireView()) }
        LibraryUi.click(page.requireView(), "Images")
        LibraryUi.waitUntil("the permission prompt") {
            page.childFragmentManager.fragments.any { it is DialogFragment && it.dialog?.isShowing == true }
        }
        val prompt = page.childFragmentManager.fragments.filterIsInstance<DialogFragment>().first()
        val grant = prompt.dialog!!.findViewById<android.widget.TextView>(R.id.tv_confirm)
        assertEquals(PhoneStorage.app.getString(R.string.app_Grant), grant.text.toString())

        // Grant opens the settings page; the user allows access there and comes back.
        grant.performClick()
        allowInSettings(activity)

        // The grant reloads the page: the loading cover, then the grid with the files.
        val vm = page.viewModel
        LibraryUi.waitUntil("the loading cover") { vm.pageStateFlow.replayCache.lastOrNull() == PageState.COVER_LOADING }
        LibraryUi.waitUntil("the filled grid") {
            vm.pageStateFlow.replayCache.lastOrNull() == PageState.COMPLETE && vm.imageCount.value == 1
        }
        LibraryUi.recompose(page.requireView())
        assertTrue(LibraryUi.texts(page.requireView()).containsAll(listOf("Images", "1 file", "100 B")))
    }
}
