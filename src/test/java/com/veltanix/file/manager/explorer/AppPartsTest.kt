/*
 * Exercises what App's onCreate installed, each through the object it registered: the default
 * crash handler, the connectivity callback that feeds NetworkStateHolder, and the coil image
 * loader with its size limit and pause switch. It also covers the saved language. Coil requests
 * run on Dispatchers.IO while the test thread keeps idling the Robolectric main looper. Work
 * posted to the main thread runs only when the test thread idles the looper. The pause flag is
 * shared global state, so the test that sets it clears it in finally.
 */
package com.veltanix.file.manager.explorer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.os.DeadSystemException
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.renrafen.lib.filemanager.PhoneStorage
import com.veltanix.file.manager.explorer.base.utils.CrashReportHandler
import com.veltanix.file.manager.explorer.base.utils.NetworkCallbackObserver
import com.veltanix.file.manager.explorer.base.utils.NetworkStateHolder
import com.veltanix.file.manager.explorer.base.utils.coil.AppIconFetcher
import com.veltanix.file.manager.explorer.base.utils.coil.ImagePauseInterceptor
import com.veltanix.file.manager.explorer.base.utils.loadSavedLocale
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.io.File
import java.io.RandomAccessFile

/** The parts App's onCreate set going, each through what App registered. */
@RunWith(RobolectricTestRunner::class)
class AppPartsTest {
    /**
     * The application Robolectric created from the manifest, cast to App.
     */
    private val app: App = ApplicationProvider.getApplicationContext()

    @Test
    fun crashesArePassedOnExceptTheIgnoredOnes() {
        // First checks that App installed this kind of handler, then tests a separate instance
        // whose next handler records what it is passed.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashReportHandler)
        val passedOn = mutableListOf<Throwable>()
        val handler = CrashReportHandler(app) { _, e -> passedOn += e }
        val crash = IllegalStateException("boom")
        // A single native frame (line -2 marks a native method) from
        // MediaMetadataRetriever.native_finalize, the shape of a finalizer crash.
        val retrieverFinalize = RuntimeException("finalize").apply {
            stackTrace = arrayOf(StackTraceElement("android.media.MediaMetadataRetriever", "native_finalize", null, -2))
        }
        handler.uncaughtException(Thread.currentThread(), crash)
        handler.uncaughtException(Thread.currentThread(), retrieverFinalize)
        handler.uncaughtException(Thread.currentThread(), DeadSystemException())
        // Only the ordinary crash is passed on; the finalizer one and DeadSystemException are
        // swallowed.
        assertEquals(listOf<Throwable>(crash), passedOn)
    }

    @Test
    fun wifiLinkPropertiesReachTheHolderAndClearWhenLost() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // single() fails unless exactly one NetworkCallbackObserver is registered with the
        // connectivity manager.
        val callback = shadowOf(manager).networkCallbacks.filterIsInstance<NetworkCallbackObserver>().single()
        val wifi = ShadowNetwork.newInstance(7)
        // A loopback IPv4 link address, so findIpv4Address has one v4 address to return.
        shadowOf(manager).setLinkProperties(wifi, LinkProperties().apply { addLinkAddress(LinkAddress("127.0.0.1/8")) })

        callback.onAvailable(wifi)
        // Waits for the flow to leave null after onAvailable.
        val properties = runBlocking { NetworkStateHolder.linkPropertiesFlow.first { it != null } }!!
        assertEquals("127.0.0.1", NetworkStateHolder.findIpv4Address(properties))
        callback.onLost(wifi)
        // After onLost the same flow must come back to null.
        assertNull(runBlocking { NetworkStateHolder.linkPropertiesFlow.first { it == null } })
    }

    @Test
    fun imageFilesOver30MbFailBeforeDecoding() {
        PhoneStorage.setUpHost()
        val big = File(app.cacheDir, "big.png")
        // A sparse file one byte over 30 MiB (31,457,281 bytes) of zeros, not a valid PNG, so the
        // error naming "30 MB" shows the size check ran before any decoding.
        RandomAccessFile(big, "rw").use { it.setLength(30L * 1024 * 1024 + 1) }
        val request = ImageRequest.Builder(app).data(big).build()
        val result = awaitOnMainLooper { app.imageLoader.execute(request) }
        assertTrue((result as ErrorResult).throwable.message!!.contains("30 MB"))
    }

    @Test
    fun whileLoadingIsPausedOnlyAppIconsLoad() {
        val png = File(app.cacheDir, "small.png")
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // An installed app with its icon, as the phone's package manager has it.
        val appIcon = ColorDrawable(Color.BLUE)
        shadowOf(app.packageManager).setApplicationIcon("com.example.other", appIcon)
        // Pausing is global, so it is cleared in finally even if an assertion fails.
        ImagePauseInterceptor.paused.value = true
        try {
            // An app icon loads while paused and returns the very drawable the package manager
            // holds.
            val icon = awaitOnMainLooper { app.imageLoader.execute(ImageRequest.Builder(app).data(AppIconFetcher.PackageName("com.example.other")).build()) }
            assertSame(appIcon, (icon as SuccessResult).drawable)
            val held = startOnMainLooper { app.imageLoader.execute(ImageRequest.Builder(app).data(png).build()) }
            // About 200 ms of real time with the looper idled each round, and the ordinary image
            // must still be held.
            repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            assertFalse(held.isCompleted)
            ImagePauseInterceptor.paused.value = false
            // Clearing the flag lets the held request finish with success.
            assertTrue(awaitOnMainLooper { held.await() } is SuccessResult)
        } finally {
            ImagePauseInterceptor.paused.value = false
        }
    }

    @Test
    fun theSavedLanguageIsAppliedToTheResources() {
        // commit writes synchronously, so loadSavedLocale reads "de".
        app.getSharedPreferences("lang-set", Context.MODE_PRIVATE).edit().putString("SP_KEY_CURR_LANGUAGE_CODE", "de").commit()
        app.loadSavedLocale()
        assertEquals("de", app.resources.configuration.locales[0].language)
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> startOnMainLooper(block: suspend () -> T): Deferred<T> = GlobalScope.async(Dispatchers.IO) { block() }

    private fun <T> awaitOnMainLooper(block: suspend () -> T): T {
        val deferred = startOnMainLooper(block)
        // After the 10 s deadline the loop stops idling the looper and simply blocks on the
        // result.
        val end = System.currentTimeMillis() + 10_000
        while (!deferred.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { deferred.await() }
    }
}
