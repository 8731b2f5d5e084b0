/*
 * Exercises the file list's operations (open, open as, paste, delete, rename, info, share,
 * compress and extract) through FileModifierViewModel and the dialogs it shows, on folders made
 * under the PhoneStorage root. setUp gives each test a fresh plain AppCompatActivity whose
 * fragment manager hosts the dialogs. It subscribes ProgressDialogs.ProgressObserver to the
 * progress-status event so a progress dialog opens and closes as work runs. bind gives the view
 * model its current folder and counts successes in completed; together with progressShown, this
 * marks when an operation has ended. The helpers find Compose semantics nodes inside the showing
 * dialogs' windows and invoke their actions directly.
 */
package com.veltanix.file.manager.explorer.utils.file

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.veltanix.file.manager.explorer.ui.files.ChooseFileFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.ftp.FtpFileManager
import com.renrafen.lib.filemanager.ftp.FtpFileManagerTest.Companion.startFtpServer
import com.renrafen.lib.filemanager.net.ENCODINGS
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.ui.viewer.audio.AudioPlayerActivity
import com.veltanix.file.manager.explorer.ui.viewer.image.ImageViewerActivity
import com.veltanix.file.manager.explorer.ui.viewer.text.TextEditorActivity
import com.veltanix.file.manager.explorer.ui.viewer.video.VideoPlayerActivity
import com.veltanix.file.manager.explorer.utils.app.AppInstallAndUninstallActivity
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import com.veltanix.file.manager.explorer.utils.onClickFile
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs
import com.veltanix.file.manager.explorer.widget.dialog.showFileInfo
import com.veltanix.file.manager.explorer.widget.dialog.showRenameDialog
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.io.RandomAccessFile
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import net.sf.sevenzipjbinding.ICryptoGetTextPassword
import net.sf.sevenzipjbinding.IOutCreateCallback
import net.sf.sevenzipjbinding.IOutItem7z
import net.sf.sevenzipjbinding.ISequentialInStream
import net.sf.sevenzipjbinding.SevenZip
import net.sf.sevenzipjbinding.impl.OutItemFactory
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream
import net.sf.sevenzipjbinding.util.ByteArrayStream

/**
 * The Files tab's operations through the view model the file list uses and the dialogs it shows,
 * on files made under the phone's primary storage, in an activity as MainActivity hosts them
 * (progress events shown by ProgressDialogs.ProgressObserver).
 */
@RunWith(RobolectricTestRunner::class)
class FileOperationsTest {
    /**
     * Replaced by a fresh storage root in setUp before each test.
     */
    private lateinit var root: File
    private lateinit var activity: AppCompatActivity
    private lateinit var vm: FileModifierViewModel
    /**
     * Counts operations reported as successful through the callback that bind installs. Waits
     * check it is above zero, and extract resets it before each run.
     */
    private var completed = 0

    /**
     * Each test gets its own storage root, activity, progress observer and view model.
     */
    @Before
    fun setUp() {
        root = PhoneStorage.setUp()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // observeForever needs no lifecycle owner, so progress events reach the dialog observer
        // for the whole test.
        LiveEventBus.get<Any>("BUS_EVENT_PROGRESS_STATUS").observeForever(ProgressDialogs.ProgressObserver(activity))
        // Built directly from the Application rather than through a ViewModelProvider, so each
        // test holds its own instance.
        vm = FileModifierViewModel(PhoneStorage.app)
    }

    /**
     * Creates the folder and its parents under the root, then writes each (name, text) pair as a
     * file in it, overwriting any existing file.
     */
    private fun dir(name: String, vararg files: Pair<String, String>) = File(root, name).apply {
        mkdirs(); files.forEach { (n, text) -> File(this, n).writeText(text) }
    }

    /**
     * The first lambda reports the current folder's path; the second receives a success flag and
     * counts only true results.
     */
    private fun bind(current: File) = vm.bindCallbacks({ current.path }, { if (it) completed++ })

    /**
     * generateFromUri runs through PhoneStorage.runWithMainLooper; !! fails the test when the path
     * yields no entity.
     */
    private fun entity(file: File) = PhoneStorage.runWithMainLooper { BaseFileEntity.generateFromUri(file.path)!! }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun idle() {
        // Sends pending Compose snapshot changes to their observers before the looper runs, so
        // state written outside a composition reaches the next frame.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Dialog windows get no layout pass of their own here: lay them out so their semantics follow the state.
        dialogs().mapNotNull { composeRoot(it.requireDialog().window!!.decorView) }.forEach { it.measureAndLayoutForTest() }
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        // Allows 60 s of wall-clock time; the timeout message lists the showing dialogs' texts, so
        // a failure shows which screen it stopped on.
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; dialog texts ${texts()}" }
            idle()
            Thread.sleep(10)
        }
        // One last idle after the condition holds, so the dialogs settle before the next step
        // reads them.
        idle()
    }

    /**
     * Depth-first search for the first Compose root in a view tree; returns null when the tree
     * holds none.
     */
    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * Keeps only DialogFragments whose dialog is showing, so a dismissed fragment still held by
     * the manager is skipped.
     */
    private fun dialogs() = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
        .filter { it.dialog?.isShowing == true }

    /**
     * Semantics nodes of the showing dialogs only; the activity's own content is not searched.
     */
    private fun nodes(): List<SemanticsNode> = dialogs()
        .mapNotNull { composeRoot(it.requireDialog().window!!.decorView) }
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    /**
     * A node without a Text property gives an empty list.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    private fun texts() = nodes().flatMap { it.texts() }

    /**
     * Waits for a clickable node carrying exactly this text, then calls its OnClick. Matching is
     * by list membership, which means equality, so "Current path" does not pick the "Current
     * path/arc" option.
     */
    private fun click(text: String) {
        waitFor("\"$text\"") { nodes().any { n -> text in n.texts() && SemanticsActions.OnClick in n.config } }
        nodes().first { n -> text in n.texts() && SemanticsActions.OnClick in n.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Replaces the content of the first settable field in the showing dialogs; type("") clears it.
     */
    private fun type(text: String) {
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle()
    }

    /**
     * Finds the progress dialog by its fragment tag, the dialog class's qualified name; false once
     * the fragment is removed.
     */
    private fun progressShown() =
        activity.supportFragmentManager.findFragmentByTag("com.veltanix.file.manager.explorer.widget.dialog.ProgressDialog") != null

    /** Job 2: each type goes to its viewer with a playlist of its kind; other files to the chooser. */
    @Test
    fun openingAFileStartsTheViewerForItsType() {
        val d = dir(
            "Open", "a.jpg" to "i", "b.png" to "i", "c.mp3" to "a", "d.mp4" to "v", "e.txt" to "t",
            "f.apk" to "p", "g.pdf" to "x"
        )
        // One byte over 2 MiB: 2 * 1024 * 1024 + 1 = 2097153 bytes. Opening this file starts no
        // activity, so open returns null.
        File(d, "big.txt").writeBytes(ByteArray(2 * 1024 * 1024 + 1))
        // Sorted by name so the playlists come out in a fixed order, for example a.jpg before
        // b.png.
        val all = d.listFiles()!!.sortedBy { it.name }.map { entity(it) }
        // Clicks the named file with the whole folder as its siblings, runs one idle pass, and
        // returns the next Intent started from the activity or, failing that, from the
        // application.
        fun open(name: String): Intent? {
            activity.onClickFile(all.single { it.displayName == name }, all)
            // The condition holds at once, so this only runs the final idle that lets the click's
            // work post its start.
            waitFor("a started activity or a toast") { true }
            return shadowOf(activity).nextStartedActivity ?: shadowOf(PhoneStorage.app).nextStartedActivity
        }
        assertEquals(ImageViewerActivity::class.java.name, open("b.png")!!.component!!.className)
        // Only the two image files form the image playlist, and c.mp3 alone forms the audio one.
        assertEquals(listOf("a.jpg", "b.png"), ImageViewerActivity.imageUrls.map { File(it).name })
        assertEquals(AudioPlayerActivity::class.java.name, open("c.mp3")!!.component!!.className)
        assertEquals(listOf("c.mp3"), AudioPlayerActivity.currentPlaylist.map { File(it).name })
        assertEquals(VideoPlayerActivity::class.java.name, open("d.mp4")!!.component!!.className)
        assertEquals(TextEditorActivity::class.java.name, open("e.txt")!!.component!!.className)
        assertEquals(AppInstallAndUninstallActivity::class.java.name, open("f.apk")!!.component!!.className)
        assertEquals(null, open("big.txt"))

        // For the pdf, the started Intent is a chooser that wraps an ACTION_VIEW whose data is a
        // content uri rather than a file path.
        activity.onClickFile(all.single { it.displayName == "g.pdf" }, all)
        var chooser: Intent? = null
        // nextStartedActivity removes the Intent from Robolectric's queue, so it is captured into
        // chooser in the same call that checks it.
        waitFor("the chooser") { (shadowOf(PhoneStorage.app).nextStartedActivity)?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val view = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content", view.data!!.scheme)
    }

    /** Job 2: "Open as" lists the viewers and opens the chosen one for the file. */
    @Test
    fun openAsOpensTheChosenViewer() {
        val file = entity(File(dir("OpenAs", "notes.log" to "x"), "notes.log"))
        // Shows the list of viewers as a dialog; the click below picks the "Text" entry.
        vm.openAs(activity, activity.supportFragmentManager, file)
        click("Text")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TextEditorActivity::class.java.name, started.component!!.className)
        // The editor receives the file's resolvedPath as the ARGS_TAG_URI extra.
        assertEquals(file.resolvedPath, started.getStringExtra("ARGS_TAG_URI"))
    }

    /** Job 3: copy with clashes, "do this for all" + replace; the progress dialog closes at the end. */
    @Test
    fun copyPasteReplacesClashesForAllAndClosesTheProgress() {
        val src = dir("Src", "a.txt" to "new a", "b.txt" to "new b")
        val dst = dir("Dst", "a.txt" to "old a", "b.txt" to "old b")
        // Binding to Dst makes it the folder that pasteHere writes into.
        bind(dst)
        // The paste controller shows its clash dialog through this manager, so the manager is set
        // before pasteHere.
        PasteController.dialogFragmentManager = activity.supportFragmentManager
        // The flag is false here, meaning copy; the cut test passes true, which moves the files.
        vm.pasteItems(arrayListOf(File(src, "a.txt").path, File(src, "b.txt").path), false)
        vm.pasteHere()
        // Ticking "Do this for all" before "Replace" applies the answer to both clashes, so only
        // one dialog needs answering.
        click("Do this for all")
        click("Replace")
        // The paste is done once at least one success has been reported and the progress dialog is
        // gone.
        waitFor("the paste to finish") { completed > 0 && !progressShown() }
        assertEquals(listOf("a.txt:new a", "b.txt:new b"), dst.listFiles()!!.map { "${it.name}:${it.readText()}" }.sorted())
        // A copy leaves both source files in place.
        assertEquals(listOf("a.txt", "b.txt"), src.list()!!.sorted())
    }

    /** Job 3: cut with a clash, keep both: the moved file gets a new name and leaves its folder. */
    @Test
    fun cutPasteKeepsBothOnAClash() {
        val src = dir("Src", "c.txt" to "moved")
        val dst = dir("Dst", "c.txt" to "stays")
        bind(dst)
        PasteController.dialogFragmentManager = activity.supportFragmentManager
        vm.pasteItems(arrayListOf(File(src, "c.txt").path), true)
        vm.pasteHere()
        // "Keep both" gives the incoming file a free name, so c.txt arrives as "c (1).txt" beside
        // the c.txt already there.
        click("Keep both")
        waitFor("the paste to finish") { completed > 0 && !progressShown() }
        assertEquals(listOf("c (1).txt:moved", "c.txt:stays"), dst.listFiles()!!.map { "${it.name}:${it.readText()}" }.sorted())
        // The cut removes the moved file, leaving Src empty.
        assertEquals(0, src.list()!!.size)
    }

    /** Job 4: delete asks first; "don't remind" is kept, so the next delete asks no more. */
    @Test
    fun deleteAsksUntilDontRemindIsTicked() {
        val d = dir("Del", "a.txt" to "a", "b.txt" to "b")
        bind(d)
        // The first delete asks. Ticking the box before OK stores SP_KEY_DELETE_REMIND as false.
        vm.confirmDelete(listOf(File(d, "a.txt").path), activity.supportFragmentManager)
        click("Don't remind me again")
        click("OK")
        waitFor("a.txt deleted") { !File(d, "a.txt").exists() && !progressShown() }
        // The stored flag is read back with true as the default, so a value that was never written
        // fails this assertion.
        assertFalse(runBlocking { getDataStore2().getData("SP_KEY_DELETE_REMIND", true) })

        // With the flag false, this delete runs without a dialog, so no "OK" text appears.
        vm.confirmDelete(listOf(File(d, "b.txt").path), activity.supportFragmentManager)
        waitFor("b.txt deleted without asking") { !File(d, "b.txt").exists() }
        assertTrue(texts().none { it == "OK" })
    }

    /** Job 5: the rename dialog refuses an empty or existing name with the code's messages, then renames. */
    @Test
    fun renameRefusesEmptyAndExistingNames() {
        val d = dir("Ren", "a.txt" to "a", "b.txt" to "b")
        bind(d)
        val a = entity(File(d, "a.txt"))
        // The dialog gets the folder's existing names to check clashes against; its callback
        // renames the file through the view model.
        showRenameDialog(activity.supportFragmentManager, a, listOf("a.txt", "b.txt"), { vm.rename(a.path, it) }, activity.lifecycleScope)
        idle()
        // An empty name is refused with the empty-name message, and the dialog stays open.
        type("")
        click("OK")
        waitFor("the empty-name message") { "The name can't be empty" in texts() }
        // "b.txt" is among the names passed in, so it is refused as existing.
        type("b.txt")
        click("OK")
        waitFor("the name-exists message") { "A file with this name already exists" in texts() }
        type("c.txt")
        click("OK")
        // The dialog closes only after a name it accepts; a.txt is then gone.
        waitFor("the rename") { File(d, "c.txt").exists() && dialogs().isEmpty() }
        assertFalse(File(d, "a.txt").exists())
    }

    /** Job 6: file info shows name, path, size and date; the copy button puts the path on the clipboard. */
    @Test
    fun fileInfoShowsTheFileAndCopiesItsPath() {
        val file = File(dir("Info", "report.txt" to "12345"), "report.txt")
        val e = entity(file)
        showFileInfo(activity.supportFragmentManager, e)
        // The size text starts with "5", the five bytes of "12345".
        waitFor("the sizes") { texts().any { it.startsWith("5") } }
        val shown = texts()
        assertTrue(shown.toString(), file.path in shown && e.dateText in shown)
        // The last clickable node in the info dialog is taken as the copy button; the assertion
        // below confirms the path lands on the clipboard.
        nodes().last { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        val clip = (PhoneStorage.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(file.path, clip.getItemAt(0).text.toString())
    }

    /**
     * Waits for the chooser started on the application, captures it in the same call because
     * nextStartedActivity consumes it, and returns the Intent it wraps.
     */
    private fun sharedIntent(): Intent {
        var chooser: Intent? = null
        waitFor("the share chooser") { shadowOf(PhoneStorage.app).nextStartedActivity?.also { chooser = it } != null }
        return chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    /** Job 7: one file gives ACTION_SEND, several ACTION_SEND_MULTIPLE, all with FileProvider URIs. */
    @Test
    fun shareSendsFileProviderUris() {
        val d = dir("Share", "a.jpg" to "a", "b.jpg" to "b")
        bind(d)
        vm.shareItems(listOf(entity(File(d, "a.jpg"))))
        val one = sharedIntent()
        assertEquals(Intent.ACTION_SEND, one.action)
        // The stream uri's authority is the app's FileProvider authority.
        assertEquals("com.veltanix.file.manager.explorer.fileProvider", one.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.authority)

        vm.shareItems(listOf("a.jpg", "b.jpg").map { entity(File(d, it)) })
        val many = sharedIntent()
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.action)
        // Both stream uris must be content uris, not file uris.
        assertEquals(2, many.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.count { it.scheme == "content" })
    }

    /** Job 7: a remote file is downloaded to the cache first and that copy is shared. */
    @Test
    fun sharingARemoteFileDownloadsItFirst() {
        val home = dir("FtpHome", "song.mp3" to "remote bytes")
        val server = startFtpServer(home)
        val ftp = FtpFileManager("127.0.0.1", server.getListener("default").port, "pc", "user", "secret", false, false, ENCODINGS[0], false, false)
        // Registering the client lets the view model reach the FTP file to download it.
        NetClientManager.addClient(NetClientManager.ClientEntry(ftp))
        try {
            val song = BaseFileEntity(ftp.getFile(ftp.getBaseUrl() + "/song.mp3", false, false).getOrThrow()!!)
            bind(home)
            vm.shareItems(listOf(song))
            val uri = sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            // Reading the shared uri gives the downloaded copy, whose bytes match the remote file.
            assertEquals("remote bytes", PhoneStorage.app.contentResolver.openInputStream(uri)!!.reader().readText())
        } finally {
            runBlocking { NetClientManager.disconnect(ftp.uniqueKey) }
            server.stop()
        }
    }

    /** Job 11: the selection is compressed to a zip that lists the entries; the progress closes. */
    @Test
    fun compressMakesAZipOfTheSelection() {
        val d = dir("Zip", "a.txt" to "aaa", "b.txt" to "bbb")
        // The subfolder means the zip must hold a directory entry as well as the file inside it.
        File(d, "sub").mkdirs(); File(d, "sub/c.txt").writeText("ccc")
        bind(d)
        val zip = File(d, "pack.zip")
        // Started on the main thread, as the file menu's CopySelectedFilesSuspendLambda starts it.
        vm.viewModelScope.launch { compressFiles(listOf("a.txt", "sub").map { File(d, it).path }, zip.path, vm) }
        waitFor("the progress to close") { completed > 0 && !progressShown() }
        // Directory entries end in '/', which is trimmed so "sub/" compares as "sub". b.txt was
        // not selected, so the expected list is a.txt, sub and sub/c.txt.
        val names = ZipFile(zip).use { z -> z.entries().toList().map { it.name.trimEnd('/') }.sorted() }
        assertEquals(listOf("a.txt", "sub", "sub/c.txt"), names)
        assertTrue(completed > 0)
    }

    /** Writes a 7z whose entries, names too, are encrypted with [password]. */
    private fun write7z(file: File, password: String, name: String, text: String) {
        // The 7-Zip binding's out stream wraps a RandomAccessFile; closing the archive and then
        // the file completes the write.
        RandomAccessFile(file, "rw").use { raf ->
            SevenZip.openOutArchive7z().use { archive ->
                archive.setHeaderEncryption(true)
                // Creates a single item, at index 0. The callback supplies the name, the text's
                // length, a byte stream of the text and, through cryptoGetTextPassword, the
                // password.
                archive.createArchive(RandomAccessFileOutStream(raf), 1,
                    object : IOutCreateCallback<IOutItem7z>, ICryptoGetTextPassword {
                        override fun cryptoGetTextPassword() = password
                        // The progress and result callbacks are ignored.
                        override fun setOperationResult(ok: Boolean) {}
                        override fun setTotal(total: Long) {}
                        override fun setCompleted(complete: Long) {}
                        override fun getItemInformation(index: Int, factory: OutItemFactory<IOutItem7z>): IOutItem7z =
                            factory.createOutItem().apply { propertyPath = name; dataSize = text.length.toLong() }
                        override fun getStream(index: Int): ISequentialInStream = ByteArrayStream(text.toByteArray(), true)
                    })
            }
        }
    }

    /**
     * Resets completed so a second extraction's wait can't pass on an earlier count. It then opens
     * the extract dialog for the archive's own folder and clicks the destination option.
     */
    private fun extract(archive: File, option: String) {
        completed = 0
        vm.extractTo(activity.supportFragmentManager, "Current path", archive.parent!!, null, entity(archive))
        click(option)
    }

    /**
     * Job 12: a zip extracts into the current folder (a clash asks, as a paste does) and into a new
     * folder named after it; a password 7z refuses a wrong password with the code's message and
     * extracts with the right one.
     */
    @Test
    fun extractZipAndPassword7zFromTheFileMenu() {
        val d = dir("Ext")
        bind(d)
        val zip = File(d, "arc.zip")
        ZipOutputStream(zip.outputStream()).use { z -> z.putNextEntry(ZipEntry("x.txt")); z.write("from zip".toByteArray()) }
        File(d, "x.txt").writeText("old")

        // The zip's x.txt clashes with the existing one, so a "Replace" answer is needed.
        extract(zip, "Current path")
        click("Replace")
        waitFor("the extraction") { completed > 0 && !progressShown() }
        assertEquals("from zip", File(d, "x.txt").readText())

        // This option extracts into a new folder named after the archive, arc.
        extract(zip, "Current path/arc")
        waitFor("the extraction into arc/") { completed > 0 && !progressShown() }
        assertEquals("from zip", File(d, "arc/x.txt").readText())

        // The archive is encrypted with "right", so the password dialog appears before anything is
        // written.
        val seven = File(d, "secret.7z").apply { write7z(this, "right", "s.txt", "secret text") }
        extract(seven, "Current path")
        waitFor("the password dialog") { "Please enter the password" in texts() }
        // A wrong password shows the error message and leaves the dialog open for another try.
        type("wrong")
        click("OK")
        waitFor("the wrong-password message") { "Wrong password" in texts() }
        type("right")
        click("OK")
        waitFor("the 7z extraction") { completed > 0 && !progressShown() }
        assertEquals("secret text", File(d, "s.txt").readText())
    }

    /** Job 12: "choose a folder" opens ChooseFileFragment; the folder picked there gets the extraction. */
    @Test
    fun extractToAFolderPickedInChooseFileFragment() {
        val d = dir("Pick")
        val target = dir("Pick/Target")
        val zip = File(d, "arc.zip")
        ZipOutputStream(zip.outputStream()).use { z -> z.putNextEntry(ZipEntry("y.txt")); z.write("picked".toByteArray()) }
        // The fragment receives the archive's path, Uri-encoded, in its "path" argument.
        val fragment = ChooseFileFragment().apply { arguments = bundleOf("path" to Uri.encode(zip.path)) }
        // commitNow creates the fragment's view and view model immediately, so they can be used on
        // the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The folder is opened as a tap on it in the list does (before the root list is laid out:
        // its NetItem rows don't bind in FileListAdapter2 yet).
        fragment.fileViewModel.buildBreadcrumbs(FileListItem.FileItem(entity(target)))
        waitFor("the picked folder") { fragment.fileViewModel.currentPath == target.path }
        // Confirming in the picked folder extracts the archive there.
        fragment.binding!!.tvConfirm.performClick()
        waitFor("the extraction") { File(target, "y.txt").exists() && !progressShown() }
        assertEquals("picked", File(target, "y.txt").readText())
    }
}
