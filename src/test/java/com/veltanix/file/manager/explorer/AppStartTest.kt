package com.veltanix.file.manager.explorer

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.request.SuccessResult
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData
import common.AppUtils
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: Robolectric creates the real App from the manifest, and what its onCreate set going works. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    @Test
    fun onCreateCompletesAndItsPartsWork() {
        assertSame(app, App.instance)

        // The image loader App provides decodes a PNG file into a bitmap of its size.
        val png = File(app.cacheDir, "picture.png")
        png.outputStream().use {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val request = ImageRequest.Builder(app).data(png).allowHardware(false).build()
        val result = awaitOnMainLooper { app.imageLoader.execute(request) }
        val bitmap = ((result as SuccessResult).drawable as BitmapDrawable).bitmap
        assertEquals(30 to 20, bitmap.width to bitmap.height)

        // A log line reaches the day's file under the log folder.
        AppUtils.logger().log(Log.ERROR, "start-test-marker")
        val logDir = app.getExternalFilesDir("log")!!
        val logFile = waitFor { logDir.listFiles()?.firstOrNull { it.readText().contains("start-test-marker") } }
        assertTrue(logFile.name, logFile.name.matches(Regex("""\d{4}-\d{2}-\d{2}\.txt""")))

        // The migration ran once, and a value written through the data store reads back.
        runBlocking {
            assertTrue(getDataStore2().getData("SP_KEY_DATA_MIGRATED", false))
            getDataStore2().setData("SP_KEY_START_TEST", "written")
            assertEquals("written", getDataStore2().getData("SP_KEY_START_TEST", ""))
        }
    }

    /** Runs [block] off the main thread while the main looper keeps running, as coil needs. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun awaitOnMainLooper(block: suspend () -> ImageResult): ImageResult {
        val deferred = GlobalScope.async(Dispatchers.IO) { block() }
        waitFor { shadowOf(Looper.getMainLooper()).idle(); deferred.takeIf { it.isCompleted } }
        return runBlocking { deferred.await() }
    }

    private fun <T : Any> waitFor(probe: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            probe()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
