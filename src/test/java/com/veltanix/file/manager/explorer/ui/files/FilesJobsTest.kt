package com.veltanix.file.manager.explorer.ui.files

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.core.view.isVisible
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.filetype.ToolbarAction
import app.filetype.ViewMode
import androidx.compose.ui.text.AnnotatedString
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renrafen.lib.filemanager.PhoneStorage
import androidx.lifecycle.ViewModelProvider
import com.renrafen.lib.filemanager.local.getStorageVolumesFlow
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import org.junit.Assert.assertNull
import com.renrafen.lib.filemanager.local.manager.SafFileManager
import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog
import com.veltanix.file.manager.explorer.ui.setting.ShowHiddenFilesChangedHandler
import com.veltanix.file.manager.explorer.utils.SortType
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.file.SafTreeLauncherAction
import com.veltanix.file.manager.explorer.utils.file.createNewFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * The Files tab's jobs (issue 9: 1, 8, 9, 10, 13) on the real FileListFragment / FilesFragment,
 * hosted in a plain FragmentActivity, over files made under the phone's primary storage.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilesJobsTest {
    private lateinit var root: File
    private lateinit var activity: ActivityController<FragmentActivity>

    private fun host(fragment: androidx.fragment.app.Fragment) {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        activity.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    /**
     * Compose's snapshot observer belongs to the JVM's first test, so state changes are applied here
     * (as it does on a phone's UI thread) before the looper runs.
     */
    private fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    /** Turns the main looper (with the clock) until [done], while the listing runs on IO. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        idle()
    }

    private val FileListFragment.items get() = listStateModel.differ.currentList
    private val FileListFragment.names
        get() = items.filterIsInstance<FileListItem.FileItem>().map { it.file.displayName }

    /** Taps the first row matching [which], as the list's click listener receives it. */
    private fun FileListFragment.tap(which: (FileListItem) -> Boolean) {
        val position = items.indexOfFirst(which)
        check(position >= 0) { "no such row in $items" }
        listStateModel.itemClickListener!!.onItemClick(listStateModel, binding!!.listView, position)
    }

    /** From the tab's root list: the internal storage volume, then each folder of [path]. */
    private fun FileListFragment.openFolder(vararg path: String) {
        waitFor("the volume list") { items.any { it is FileListItem.StorageItem } }
        tap { it is FileListItem.StorageItem }
        for (name in path) {
            waitFor("folder $name") { name in names }
            tap { it is FileListItem.FileItem && it.file.displayName == name }
        }
        val dir = File(root, path.joinToString("/")).path
        waitFor("the folder's listing") {
            fileViewModel.currentPath == dir && items.isNotEmpty() &&
                items.all { it is FileListItem.FileItem && it.file.path.startsWith("$dir/") }
        }
    }

    /** The node showing [text] in the Compose bar [bar] (the selection bar, the paste bar). */
    private fun node(bar: View, text: String) = ((bar as ViewGroup).getChildAt(0) as ViewRootForTest).semanticsOwner
        .getAllSemanticsNodes(mergingEnabled = true).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    private fun file(path: String, size: Int = 1, modified: Long = 1_000_000L) =
        File(root, path).apply { parentFile!!.mkdirs(); writeText("x".repeat(size)); setLastModified(modified) }

    private fun setUpPhone() {
        root = PhoneStorage.setUp()
    }

    @After
    fun tearDown() {
        if (::activity.isInitialized) activity.pause().stop().destroy()
    }

    /** Job 1: open a folder, see its items as a list and as a 4-column grid, breadcrumbs, back up. */
    @Test
    fun browseFolderListGridBreadcrumbsAndBack() {
        setUpPhone()
        File(root, "Docs/Inner").mkdirs()
        file("Docs/a.txt")
        val tab = FileListFragment()
        host(tab)

        tab.openFolder("Docs")
        assertEquals(listOf("Inner", "a.txt"), tab.names)
        assertEquals(listOf("/", "Internal Storage", "Docs"), tab.fileViewModel.pathSegments.map { it.displayName })

        ClickEventHandler(tab)(ViewMode.LIST)
        idle()
        val grid = tab.binding!!.listView.recyclerView.layoutManager
        assertTrue(grid is GridLayoutManager && grid.spanCount == 4)

        tab.tap { it is FileListItem.FileItem && it.file.displayName == "Inner" }
        waitFor("Inner") { tab.fileViewModel.currentPath?.endsWith("Docs/Inner") == true }
        assertTrue(tab.fileViewModel.goBack())
        waitFor("back in Docs") { tab.fileViewModel.currentPath?.endsWith("Docs") == true && "a.txt" in tab.names }
        assertEquals(listOf("/", "Internal Storage", "Docs"), tab.fileViewModel.pathSegments.map { it.displayName })

        // The breadcrumb "Internal Storage" opens the volume's top folder; the trail stays whole,
        // with the tapped segment lit, and Back returns to Docs.
        tapBreadcrumb(tab, "Internal Storage")
        waitFor("the volume's top folder") { tab.fileViewModel.currentPath == root.path && "Docs" in tab.names }
        assertEquals(listOf("/", "Internal Storage", "Docs"), tab.fileViewModel.pathSegments.map { it.displayName })
        assertEquals(listOf("Internal Storage"), tab.fileViewModel.pathSegments.filter { it.isSelected }.map { it.displayName })
        assertTrue(tab.fileViewModel.goBack())
        waitFor("back in Docs again") { tab.fileViewModel.currentPath?.endsWith("Docs") == true && "a.txt" in tab.names }
        assertEquals(listOf("Docs"), tab.fileViewModel.pathSegments.filter { it.isSelected }.map { it.displayName })
    }

    /** Taps the breadcrumb segment showing [text] in the tab's path bar, as a click on it. */
    private fun tapBreadcrumb(tab: FileListFragment, text: String) {
        idle()
        val bar = tab.binding!!.pathIndicator.getChildAt(0) as ViewRootForTest
        val segment = bar.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).first { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && n.config.getOrNull(SemanticsActions.OnClick) != null
        }
        segment.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Job 1: hidden files show only while the Settings switch is on. */
    @Test
    fun hiddenFilesFollowTheSetting() {
        setUpPhone()
        file("Docs/.secret")
        file("Docs/plain.txt")
        val tab = FileListFragment()
        host(tab)
        tab.openFolder("Docs")
        assertEquals(listOf("plain.txt"), tab.names)

        val setting = ShowHiddenFilesChangedHandler(mutableStateOf(false))
        try {
            setting(true)
            waitFor("the hidden file") { ".secret" in tab.names }
        } finally {
            setting(false)
        }
        waitFor("the hidden file to go") { ".secret" !in tab.names }
    }

    /** Job 1: a second tab of the Files page keeps its own folder. */
    @Test
    fun secondTabKeepsItsOwnFolder() {
        setUpPhone()
        file("One/a.txt")
        file("Two/b.txt")
        val files = FilesFragment()
        host(files)
        val first = files.childFragmentManager.fragments.filterIsInstance<FileListFragment>().single()
        first.openFolder("One")

        assertTrue(files.binding!!.ivAddTab.drawable != null)
        files.binding!!.ivAddTab.performClick()
        waitFor("the second tab") { files.childFragmentManager.fragments.filterIsInstance<FileListFragment>().size == 2 }
        val second = files.childFragmentManager.fragments.filterIsInstance<FileListFragment>().first { it !== first }
        second.openFolder("Two")

        assertEquals(listOf("a.txt"), first.names)
        assertEquals(listOf("b.txt"), second.names)
        assertTrue(first.fileViewModel.currentPath!!.endsWith("/One"))
        assertEquals("Internal Storage", files.binding!!.tabLayout.getTabAt(0)!!.text)
    }

    /**
     * A volume picked elsewhere (Library's storage bar sets the shared selection to (tab index,
     * item)) opens in the Files page's current tab when the page resumes, and the pick is used up.
     */
    @Test
    fun pickedVolumeOpensInTheCurrentTab() {
        setUpPhone()
        file("Docs/a.txt")
        val files = FilesFragment()
        host(files)
        val tab = files.childFragmentManager.fragments.filterIsInstance<FileListFragment>().single()
        waitFor("the volume list") { tab.items.any { it is FileListItem.StorageItem } }

        val shared = ViewModelProvider(activity.get())[FileSelectionViewModel::class.java]
        val volume = getStorageVolumesFlow().value.first { it.path == root.path }
        shared.selection.value = Pair(0, FileListItem.StorageItem(volume))
        activity.pause().resume()

        waitFor("the volume's folders") { tab.fileViewModel.currentPath == root.path && "Docs" in tab.names }
        assertNull(shared.selection.value)
    }

    /** The extract-to folder chooser lists folders only, and Back goes up one folder. */
    @Test
    fun chooserListsFoldersOnlyAndBackGoesUp() {
        setUpPhone()
        file("Dest/Sub/x.txt")
        file("Dest/readme.txt")
        val archive = file("a.zip")
        val chooser = ChooseFileFragment().apply { arguments = Bundle().apply { putString("path", Uri.encode(archive.path)) } }
        host(chooser)
        val rows = { chooser.adapter.differ.currentList }
        val tap = { which: (FileListItem) -> Boolean ->
            chooser.adapter.itemClickListener!!.onItemClick(chooser.adapter, chooser.binding!!.listView, rows().indexOfFirst(which))
        }
        waitFor("the volume list") { rows().any { it is FileListItem.StorageItem } }
        // The chooser's root lists the storage volumes only (its rows can't show a network entry).
        assertTrue(rows().toString(), rows().all { it is FileListItem.StorageItem })
        tap { it is FileListItem.StorageItem }
        waitFor("the volume's folders") { rows().any { it is FileListItem.FileItem && it.file.displayName == "Dest" } }
        assertFalse(rows().any { it is FileListItem.FileItem && it.file.displayName == "a.zip" })
        tap { it is FileListItem.FileItem && it.file.displayName == "Dest" }
        waitFor("Dest") { rows().map { (it as? FileListItem.FileItem)?.file?.displayName } == listOf("Sub") }

        activity.get().onBackPressedDispatcher.onBackPressed()
        waitFor("back at the volume") { chooser.fileViewModel.currentPath == root.path }
    }

    /** A long-press shows the selection bar, drawn with its top shadow; its More menu lists the file's actions. */
    @Test
    fun longPressShowsTheSelectionBarAndItsMoreMenu() {
        setUpPhone()
        file("Work/a.txt")
        val tab = FileListFragment()
        host(tab)
        tab.openFolder("Work")
        tab.listStateModel.itemLongClickListener!!.onItemLongClick(tab.listStateModel, tab.binding!!.listView, 0)
        waitFor("the selection bar") { tab.binding!!.menuFileOperate.isVisible }
        // Its one item checked, the count bar's button reads CANCEL and unchecks it; ALL checks it again.
        RefreshAction2(tab)()
        assertEquals(0, tab.listStateModel.checkedCount.value)
        RefreshAction2(tab)()
        assertEquals(1, tab.listStateModel.checkedCount.value)
        val screen = activity.get().window.decorView
        screen.draw(Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)))

        waitFor("the bar's buttons") { node(tab.binding!!.menuFileOperate, "More") != null }
        // A popup asks for frames while it shows: the phone's frames come with its clock.
        ShadowChoreographer.setPaused(true)
        node(tab.binding!!.menuFileOperate, "More")!!.config[SemanticsActions.OnClick].action!!()
        // The menu opens in a popup window of its own.
        val menu = {
            WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }
                .filterIsInstance<ViewGroup>().filter { it != screen }.flatMap { window -> (0 until window.childCount).map { window.getChildAt(it) } }
                .filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }
        }
        waitFor("the More menu") { menu().containsAll(listOf("Share", "Compress", "Extract", "Open as", "Info")) }
    }

    /** Job 3: a file copied with the selection bar pastes into another folder through the paste bar. */
    @Test
    fun copiedFilePastesIntoAnotherFolder() {
        setUpPhone()
        file("Work/a.txt")
        File(root, "Work/Dst").mkdirs()
        val tab = FileListFragment()
        host(tab)
        tab.openFolder("Work")
        tab.listStateModel.itemLongClickListener!!.onItemLongClick(tab.listStateModel, tab.binding!!.listView, tab.names.indexOf("a.txt"))
        waitFor("the selection bar's Copy") { tab.binding!!.menuFileOperate.isVisible && node(tab.binding!!.menuFileOperate, "Copy") != null }
        node(tab.binding!!.menuFileOperate, "Copy")!!.config[SemanticsActions.OnClick].action!!()
        waitFor("the paste bar") { tab.binding!!.pasteBar.isVisible && !tab.binding!!.menuFileOperate.isVisible }
        tab.tap { it is FileListItem.FileItem && it.file.displayName == "Dst" }
        waitFor("Dst") { tab.fileViewModel.currentPath == File(root, "Work/Dst").path }
        waitFor("Paste enabled in Dst") { node(tab.binding!!.pasteBar, "Paste")?.let { SemanticsProperties.Disabled !in it.config } == true }
        node(tab.binding!!.pasteBar, "Paste")!!.config[SemanticsActions.OnClick].action!!()
        waitFor("the copy") { File(root, "Work/Dst/a.txt").exists() && "a.txt" in tab.names }
        assertTrue(File(root, "Work/a.txt").exists())
    }

    /** Job 8: the add menu's "new file" and "new folder" create them in the open folder. */
    @Test
    fun addMenuCreatesFileAndFolder() {
        setUpPhone()
        file("Work/old.txt")
        val tab = FileListFragment()
        host(tab)
        tab.openFolder("Work")

        ShowDialogAction(tab)()
        idle()
        assertTrue(tab.childFragmentManager.fragments.any { it is ComposeDialog })

        // What the two dialogs' confirm buttons run with the typed names.
        val made = PhoneStorage.runWithMainLooper {
            tab.operateViewModel.createNewFile("notes.txt") && tab.operateViewModel.createNewDir("Sub")
        }
        assertTrue(made)
        assertTrue(File(root, "Work/notes.txt").isFile)
        assertTrue(File(root, "Work/Sub").isDirectory)
        waitFor("the new items listed") { tab.names.containsAll(listOf("Sub", "notes.txt")) }
    }

    /** Job 9: the search bar keeps the names that contain the words in any case; Back shows the whole folder. */
    @Test
    fun searchFiltersTheFolderIgnoringCase() {
        setUpPhone()
        listOf("Report 2024.pdf", "old report.txt", "notes.txt").forEach { file("Papers/$it") }
        val tab = FileListFragment()
        host(tab)
        tab.openFolder("Papers")

        val bar = { (tab.binding!!.fileActionBar.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
        // The tool bar's icons, in the order of its actions.
        val icons = bar().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.sortedBy { it.boundsInRoot.left }
        icons[tab.operateViewModel.menuActions.value.indexOf(ToolbarAction.SEARCH)].config[SemanticsActions.OnClick].action!!()
        idle()
        val field = bar().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!(AnnotatedString("REPORT"))
        field.config[SemanticsActions.OnImeAction].action!!()
        waitFor("the results") { tab.names.size == 2 }
        assertEquals(listOf("old report.txt", "Report 2024.pdf"), tab.names)

        activity.get().onBackPressedDispatcher.onBackPressed()
        waitFor("the whole folder") { tab.names.size == 3 }
    }

    /** Job 10: name, size, type and date orders both ways (folders first); the grid survives a new view. */
    @Test
    fun sortOrdersAndViewModeAreKept() {
        setUpPhone()
        File(root, "Mix/Zdir").mkdirs()
        file("Mix/a.txt", size = 30, modified = 3_000_000L)
        file("Mix/B.md", size = 10, modified = 1_000_000L)
        file("Mix/c.zip", size = 20, modified = 2_000_000L)
        val tab = FileListFragment()
        host(tab)
        tab.openFolder("Mix")

        val expected = mapOf(
            SortType.Name to listOf("a.txt", "B.md", "c.zip"),
            SortType.Size to listOf("B.md", "c.zip", "a.txt"),
            SortType.Type to listOf("B.md", "a.txt", "c.zip"),
            SortType.ModificationTime to listOf("B.md", "c.zip", "a.txt"),
        )
        for ((type, ascending) in expected) {
            for (up in listOf(true, false)) {
                tab.listConfig.sortType = type
                tab.listConfig.ascending = up
                tab.fileViewModel.updateEntryPosition(false, true)
                val want = listOf("Zdir") + if (up) ascending else ascending.reversed()
                waitFor("$type ${if (up) "up" else "down"}") { tab.names == want }
            }
        }

        ClickEventHandler(tab)(ViewMode.LIST)
        idle()
        val fm = activity.get().supportFragmentManager
        fm.beginTransaction().detach(tab).commitNow()
        fm.beginTransaction().attach(tab).commitNow()
        idle()
        assertEquals(ViewMode.GRID, tab.fileViewModel.viewModeFlow.value)
        assertTrue(tab.binding!!.listView.recyclerView.layoutManager is GridLayoutManager)
    }

    /**
     * Job 13: without all-files access the folder shows the permission cover and no items;
     * granting it (and the app's grant event) lists the folder. Android/data asks for a SAF tree.
     */
    @Test
    fun storagePermissionPromptsAndSafTreeForAndroidData() {
        setUpPhone()
        file("Docs/a.txt")
        File(root, "Android/data/some.app").mkdirs()
        val app = PhoneStorage.app
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        val tab = FileListFragment()
        host(tab)

        waitFor("the volume list") { tab.items.any { it is FileListItem.StorageItem } }
        tab.tap { it is FileListItem.StorageItem }
        waitFor("the permission cover") {
            tab.binding!!.listView.coverView.visibility == View.VISIBLE && tab.names.isEmpty()
        }
        assertFalse("Docs" in tab.names)

        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        LiveEventBus.get("EVENT_GRANT_STORAGE_PERMISSION", String::class.java).post("")
        waitFor("the storage listed") { "Docs" in tab.names && "Android" in tab.names }

        val picker = ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity")
        val pm = shadowOf(app.packageManager)
        pm.addActivityIfNotPresent(picker)
        pm.addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_OPEN_DOCUMENT_TREE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        tab.tap { it is FileListItem.FileItem && it.file.displayName == "Android" }
        waitFor("Android") { "data" in tab.names }
        tab.tap { it is FileListItem.FileItem && it.file.displayName == "data" }
        waitFor("the folder-access cover") {
            tab.fileViewModel.fileManager is SafFileManager && tab.binding!!.listView.coverView.visibility == View.VISIBLE
        }
        SafTreeLauncherAction(tab.fileViewModel.fileManager!!, tab.storagePermissionLauncher!!)()
        val started = shadowOf(activity.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.action)
    }
}
