package com.veltanix.file.manager.explorer.ui.viewer.image

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.local.refreshStorageVolumes
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The image viewer as the app starts it: the file list's Launcher with a playlist, or another app's VIEW. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageViewerActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var pictures: File

    @Before
    fun phone() {
        pictures = File(PhoneStorage.setUpHost(), "Pictures").apply { mkdirs() }
        refreshStorageVolumes()
    }

    @Test
    fun playlist_pagesStripZoomFlipShareInfoDelete() {
        val files = listOf(png("a.png", 40, 30, Color.RED), png("b.png", 50, 20, Color.GREEN), png("c.png", 60, 10, Color.BLUE))
        val paths = files.map { it.path }
        // As the file list does on a tap: from its activity, with the folder's images.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ImageViewerActivity.Launcher.start(host, paths[0], paths)
        val viewer = start(shadowOf(host).nextStartedActivity)
        val pager = viewer.binding.bigGallery
        assertEquals(0 to "a.png", pager.currentItem to viewer.viewModel.title.value)

        // Paging: the title names the page's file and the strip centres its thumbnail.
        for (page in listOf(1, 2, 0)) {
            pager.setCurrentItem(page, false)
            idle()
            assertEquals(files[page].name, viewer.viewModel.title.value)
            // The strip's padding (PaddingLayoutListener) and its scroll to the page
            // (PageChangeCallback) are asked for during layout passes and reach the thumbnails on a
            // later pass, which Robolectric does not run by itself: one is asked for.
            viewer.binding.rvList.requestLayout()
            idle()
            assertEquals(page, viewer.findCenterPosition())
            // Its thumbnail is bound (the placeholder, then the image), not left an empty box.
            val thumbnail = viewer.binding.rvList.findViewHolderForAdapterPosition(page) as ImageAdapter.ImageViewHolder
            assertTrue(thumbnail.imageView.drawable != null)
        }

        // Bottom menu: zoom, flip H, flip V, then share, info and (writable) delete.
        val buttons = clickables(viewer.binding.bottomMenu)
        assertEquals(6, buttons.size)
        val shown = { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView }
        click(buttons[1]); click(buttons[2])
        assertEquals(-1f to -1f, shown().scaleX to shown().scaleY)
        click(buttons[0])
        assertEquals(-2f to -2f, shown().scaleX to shown().scaleY)
        click(buttons[1])
        assertEquals(2f to -2f, shown().scaleX to shown().scaleY)
        pager.setCurrentItem(1, false)
        idle()
        assertEquals(1f to 1f, shown().scaleX to shown().scaleY)

        click(buttons[3])
        val share = waitFor { shadowOf(app).nextStartedActivity ?: shadowOf(viewer).nextStartedActivity }!!
        val send = if (share.action == Intent.ACTION_CHOOSER) share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!! else share
        assertEquals(Intent.ACTION_SEND, send.action)

        click(buttons[4])
        val infoTexts = waitFor {
            val texts = ShadowDialog.getLatestDialog()?.window?.decorView?.let(::texts).orEmpty()
            texts.takeIf { t -> t.any { it.contains("b.png") } && t.any { it.contains(" B") || it.contains("KB") } }
        }
        assertTrue("$infoTexts", infoTexts != null)
        ShadowDialog.getLatestDialog()?.dismiss()

        // Delete (reminder dialog off): the file and its page leave the pager and the strip.
        runBlocking { getDataStore2().setData("SP_KEY_DELETE_REMIND", false) }
        click(buttons[5])
        waitFor { viewer.viewModel.imageList.size.takeIf { it == 2 } }
        assertFalse(files[1].exists())
        assertEquals(listOf("a.png", "c.png"), viewer.viewModel.imageList.map { it.displayName })
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(2, viewer.binding.rvList.adapter!!.itemCount)
    }

    @Test
    fun playlist_opensAtTheTappedImage() {
        val paths = listOf(png("a.png", 40, 30, Color.RED), png("b.png", 50, 20, Color.GREEN), png("c.png", 60, 10, Color.BLUE)).map { it.path }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The file list taps the third image of the folder.
        ImageViewerActivity.Launcher.start(host, paths[2], paths)
        val controller = Robolectric.buildActivity(ImageViewerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val viewer = controller.get()
        waitFor { viewer.viewModel.title.value.takeIf { it == "c.png" } }
        // The strip's later layout pass (see above) centres the same thumbnail.
        viewer.binding.rvList.requestLayout()
        idle()
        assertEquals(2 to "c.png", viewer.binding.bigGallery.currentItem to viewer.viewModel.title.value)
        assertEquals(2, viewer.findCenterPosition())

        // Turning the phone recreates the viewer, which keeps the folder's images.
        val turned = controller.recreate().get()
        waitFor { turned.viewModel.title.value.takeIf { it == "c.png" } }
        assertEquals(3 to false, turned.viewModel.imageList.size to turned.isFinishing)
    }

    @Test
    fun viewFromAnotherApp_showsWithoutDelete() {
        val file = png("shared.png", 30, 30, Color.YELLOW)
        Robolectric.setupContentProvider(OtherAppFiles::class.java, "com.example.gallery")
        val uri = Uri.parse("content://com.example.gallery" + file.absolutePath)
        val viewer = start(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/png").setClass(app, ImageViewerActivity::class.java))
        assertEquals(listOf(uri.toString()), viewer.viewModel.imageList.map { it.resolvedPath })
        assertEquals("shared.png", viewer.viewModel.title.value)
        // Another app's document is not the app's to delete: the menu has no delete button (6 with it).
        assertEquals(5, clickables(viewer.binding.bottomMenu).size)
    }

    /** Another app's provider, serving files by their path under its own authority. */
    class OtherAppFiles : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(File(uri.path!!).name, File(uri.path!!).length())) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun png(name: String, w: Int, h: Int, color: Int) = File(pictures, name).apply {
        outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun start(intent: Intent): ImageViewerActivity {
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup().get()
        idle()
        waitFor { viewer.viewModel.imageList.takeIf { it.isNotEmpty() && viewer.viewModel.title.value.isNotEmpty() } }
        // The page shown sets what the menus offer: one more frame draws them.
        idle()
        return viewer
    }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun clickables(view: View) = nodes(view).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))

    private fun texts(view: View) = nodes(view).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Runs the main looper over 100 ms of frames (layout passes, page scrolls). */
    /**
     * Compose's snapshot observer belongs to the JVM's first test, so state changes are applied here
     * (as it does on a phone's UI thread) before the looper runs.
     */
    private fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Up to a minute of the phone's clock (a busy machine only makes it slower). */
    private fun <T : Any> waitFor(probe: () -> T?): T? {
        val end = SystemClock.uptimeMillis() + 60_000
        while (SystemClock.uptimeMillis() < end) {
            idle()
            probe()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
