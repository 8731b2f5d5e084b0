/*
 * Drives TextEditorActivity under Robolectric the way a user would. Each test builds the Intent
 * the editor starts with, either through its Launcher or as a plain ACTION_VIEW, then starts the
 * activity. It reads and acts on the Compose UI through semantics nodes collected from the
 * window's view tree. The view model's state (savedText, isSaveEnabled, the settings switches)
 * signals when loading, saving and toggling have finished, and waitFor turns the main looper until
 * that state holds. activityView must be assigned right after each start, because nodes() and
 * texts() walk it by default.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.ftp.FtpFileManager
import com.renrafen.lib.filemanager.ftp.FtpFileManagerTest.Companion.startFtpServer
import com.renrafen.lib.filemanager.local.refreshStorageVolumes
import com.renrafen.lib.filemanager.net.ENCODINGS
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager.ClientEntry
import com.veltanix.file.manager.explorer.utils.net.FileHttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileNotFoundException
import java.nio.file.Files
import java.time.Duration

/** A media-store-like provider that lets [file] be read but not written. */
class ReadOnlyMediaProvider : ContentProvider() {
    /**
     * Shared between the provider and the test, which sets it before the provider is used; reading
     * it before then throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var file: File
    }

    /**
     * There is nothing to prepare, because the file comes from the companion, so creation always
     * succeeds.
     */
    override fun onCreate() = true
    /**
     * Returns a one-row cursor with the file's display name and byte length, whatever the uri,
     * projection, selection or sort. This is where the editor's file name, "readme.txt" here,
     * comes from.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(file.name, file.length())) }

    /**
     * Only mode "r" opens the file. Any write or other mode such as "w", "rw" or "wt" throws
     * FileNotFoundException, which is how a caller learns the source can't be written.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        if (mode != "r") throw FileNotFoundException("read-only: $uri")
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Every uri reports text/plain, matching the ACTION_VIEW type the read-only test resolves
     * with.
     */
    override fun getType(uri: Uri) = "text/plain"
    /**
     * Insert, delete and update change nothing: no row uri is returned and zero rows are counted.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class TextEditorActivityTest {
    /**
     * Looked up on each access, so it follows whichever Application Robolectric created for the
     * current test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /** The phone's primary storage, which the App started here then picks up. */
    private val root: File by lazy { PhoneStorage.setUpHost().also { refreshStorageVolumes() } }

    /** Turns the main looper (and its clock, for Compose frames) until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Gives up after 20 s of wall-clock time. Each round advances the main looper's clock 20
        // ms and sleeps 5 ms, so work on other threads (file reads, HTTP and FTP transfers) can
        // move on between checks.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        // One more 100 ms after the condition holds, so frames and effects that follow the state
        // change are applied before the UI is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Starts the editor with the Intent that the app's Launcher (or another app) sends. */
    private fun start(intent: Intent): TextEditorActivity {
        // setup() takes the activity through create, start, resume and visible; the idle
        // afterwards lets the first Compose frames run.
        val activity = Robolectric.buildActivity(TextEditorActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return activity
    }

    /** The Intent that the app's Launcher sends from the screen that opens the file. */
    private fun launchedBy(uri: String): Intent {
        // Robolectric records this bare activity's startActivity call instead of performing it, so
        // nextStartedActivity returns exactly the Intent the Launcher built for uri.
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        TextEditorActivity.Launcher.launch(opener, uri)
        return shadowOf(opener).nextStartedActivity
    }

    /**
     * Depth-first walk of the view tree that gathers the merged semantics nodes of every Compose
     * root found under view.
     */
    private fun nodes(view: View = activityView): List<SemanticsNode> = buildList {
        if (view is ViewRootForTest) addAll(view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true))
        if (view is ViewGroup) for (i in 0 until view.childCount) addAll(nodes(view.getChildAt(i)))
    }

    /**
     * Assigned by each test right after start; nodes(), texts() and the click helpers read it, so
     * calling them earlier throws.
     */
    private lateinit var activityView: View
    /**
     * Collects both plain Text and EditableText. The editor's field content, such as "hello\n",
     * therefore appears in the same list as labels like "Unsaved changes".
     */
    private fun texts() = nodes().flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }
    /**
     * Calls the node's OnClick action directly; the map lookup and the !! throw when the node has
     * no click action.
     */
    private fun click(node: SemanticsNode) = node.config[SemanticsActions.OnClick].action!!.invoke()
    /**
     * Takes the first node whose text matches exactly and that also has a click action, so a plain
     * label with the same words is skipped.
     */
    private fun clickText(text: String) = click(nodes().first { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && n.config.getOrNull(SemanticsActions.OnClick) != null
    })
    /**
     * The first node that accepts SetText; first throws NoSuchElementException when no such node
     * exists.
     */
    private fun textField() = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
    /**
     * Replaces the whole field content in one action rather than typing keys, then idles 100 ms so
     * the new value reaches currentTextFieldValue.
     */
    private fun type(text: String) {
        textField().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Sends Z with Ctrl as a key-down and key-up pair through the activity, adding Shift when
     * shift is true. The assertions show plain Ctrl+Z undoes and Ctrl+Shift+Z redoes.
     */
    private fun ctrlZ(activity: Activity, shift: Boolean) {
        val meta = KeyEvent.META_CTRL_ON or (if (shift) KeyEvent.META_SHIFT_ON else 0)
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z, 0, meta))
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Z, 0, meta))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun editsUndoesRedoesAndSavesALocalFile_andAsksBeforeLeavingUnsavedEdits() {
        val file = File(root, "notes.txt").apply { writeText("hello\n") }
        val activity = start(launchedBy(file.path))
        activityView = activity.window.decorView
        val vm = activity.viewModel
        waitFor("the text") { vm.savedText.value == "hello\n" }
        assertTrue("hello\n" in texts())

        // Edit mode is detected by isSaveEnabled turning true.
        EditButtonClick(vm).invoke() // the edit button
        waitFor("edit mode") { vm.isSaveEnabled.value }
        type("hello world\n")
        assertEquals("hello world\n", vm.currentTextFieldValue().text)
        // The field is focused first so the key events dispatched through the activity go to it.
        textField().config[SemanticsActions.RequestFocus].action!!.invoke()
        // Undo brings back the loaded "hello\n"; redo then restores the typed "hello world\n".
        ctrlZ(activity, shift = false)
        assertEquals("hello\n", vm.currentTextFieldValue().text)
        ctrlZ(activity, shift = true)
        assertEquals("hello world\n", vm.currentTextFieldValue().text)

        ActivityVmCallback(vm).invoke() // the save button
        // savedText is set after the file is written: typing before it would be taken as saved.
        waitFor("the save") { vm.savedText.value == "hello world\n" }

        type("hello world!\n")
        // With unsaved text, back must raise a dialog instead of finishing the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the unsaved-changes dialog") { "Unsaved changes" in texts() }
        assertFalse(activity.isFinishing)
        // Discarding keeps the activity open and rolls the field back to the last save. The file
        // still holds "hello world\n", and save turns disabled.
        clickText("Don't save")
        waitFor("the dialog to close") { "Unsaved changes" !in texts() }
        assertEquals("hello world\n", vm.currentTextFieldValue().text)
        assertFalse(vm.isSaveEnabled.value)
        assertEquals("hello world\n", file.readText())
    }

    @Test
    fun settingsSwitchesAreKeptForTheNextFile() {
        val file = File(root, "a.txt").apply { writeText("a") }
        val intent = launchedBy(file.path)
        val activity = start(intent)
        activityView = activity.window.decorView
        val vm = activity.viewModel
        waitFor("the text") { vm.savedText.value == "a" }
        // Defaults before any change: line numbers off, word wrap on, character count off.
        assertEquals(listOf(false, true, false), listOf(vm.showLineNumber.value, vm.wordWrap.value, vm.showCharacterCount.value))

        EditButtonClick(vm).invoke()
        // At least five clickable nodes means the toolbar's buttons are laid out before the last
        // one is picked.
        waitFor("edit mode") { vm.isSaveEnabled.value && nodes().count { it.config.getOrNull(SemanticsActions.OnClick) != null } >= 5 }
        type("a\nb") // the cursor stands past the start
        // The toolbar's last button (close, undo, redo, save, settings) opens the settings.
        click(nodes().last { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsActions.SetText) == null })
        waitFor("the settings") { "Show line numbers" in texts() }
        clickText("Show line numbers")
        clickText("Word wrap")
        clickText("Show character count")
        // Each click flips one switch: line numbers on, word wrap off, character count on.
        waitFor("the switches") { vm.showLineNumber.value && !vm.wordWrap.value && vm.showCharacterCount.value }
        // Back on the editor, the text and its line numbers are drawn again.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the editor") { "Show line numbers" !in texts() && "a\nb" in texts() }
        // The first activity is finished before the second starts with the same Intent. The second
        // has its own view model, so the switches it shows must come from stored settings.
        activity.finish()

        val next = start(intent)
        waitFor("the settings read back") {
            next.viewModel.savedText.value == "a" && next.viewModel.showLineNumber.value &&
                !next.viewModel.wordWrap.value && next.viewModel.showCharacterCount.value
        }
    }

    @Test
    fun aContentSourceThatCannotBeWrittenOpensReadOnly() {
        // The provider reads this file for both its query and openFile.
        ReadOnlyMediaProvider.file = File(root, "readme.txt").apply { writeText("read me") }
        Robolectric.setupContentProvider(ReadOnlyMediaProvider::class.java, "media")
        val uri = Uri.parse("content://media/external/file/7")
        // Reads are served through Robolectric's stream registry: closing a provider's file
        // descriptor needs java.io opened to Robolectric, which this host's JVM does not do.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ReadOnlyMediaProvider.file.inputStream() }
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain")
        // Confirms through the manifest's intent filters that a text/plain ACTION_VIEW resolves to
        // the editor.
        assertEquals(TextEditorActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)

        val activity = start(intent)
        activityView = activity.window.decorView
        val vm = activity.viewModel
        waitFor("the text") { vm.savedText.value == "read me" }
        assertEquals("readme.txt", vm.fileName.value)
        // A source that can't be written shows selectable text while edit mode stays off.
        assertTrue(vm.isTextSelectable.value)
        assertFalse(vm.isEditMode.value)
    }

    @Test
    fun aRemoteFileOpensThroughTheLocalHttpServerAndSavesBack() {
        // The FTP home is a local temp directory, so the saved remote file can be checked as a
        // plain File.
        val home = Files.createTempDirectory("ftp-home").toFile()
        val remote = File(home, "todo.txt").apply { writeText("buy milk") }
        val server = startFtpServer(home)
        val ftp = FtpFileManager(
            "127.0.0.1", server.getListener("default").port, "pc", "user", "secret", false, false, ENCODINGS[0], false, false
        )
        NetClientManager.config = FileHttpServer.ServerStarter.create()
        NetClientManager.addClient(ClientEntry(ftp))
        try {
            // getFile returns a Result: getOrThrow rethrows a failure, and !! fails on a null
            // file.
            val entity = BaseFileEntity(ftp.getFile(ftp.getBaseUrl() + "/todo.txt", false, false).getOrThrow()!!)
            assertTrue(entity.resolvedPath.startsWith("http://127.0.0.1:"))
            val activity = start(launchedBy(entity.resolvedPath))
            activityView = activity.window.decorView
            val vm = activity.viewModel
            waitFor("the remote text") { vm.savedText.value == "buy milk" }
            assertFalse(activity.isFinishing)
            assertEquals("todo.txt", vm.fileName.value)

            EditButtonClick(vm).invoke()
            waitFor("edit mode") { vm.isSaveEnabled.value }
            type("buy milk and eggs")
            ActivityVmCallback(vm).invoke()
            // The save reaches the FTP home through the HTTP address, so the remote file is read
            // directly until it holds the new text.
            waitFor("the remote save") { remote.readText() == "buy milk and eggs" }
        } finally {
            // Runs even when an assertion fails, so the client is disconnected and the server's
            // port released before the next test.
            runBlocking { NetClientManager.disconnect(ftp.uniqueKey) }
            server.stop()
        }
    }
}
