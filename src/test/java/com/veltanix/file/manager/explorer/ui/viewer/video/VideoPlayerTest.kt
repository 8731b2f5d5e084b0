package com.veltanix.file.manager.explorer.ui.viewer.video

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import app.filetype.FileAction
import com.renrafen.lib.filemanager.PhoneStorage
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import kotlinx.coroutines.runBlocking
import java.io.RandomAccessFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Job "video player": VideoPlayerActivity started through its Launcher with a file the test made,
 * driven through the controls' own handlers.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoPlayerTest {

    @Test
    fun videoPlaysWithControlsSeekRotateRetryAndFileActions() {
        val root = PhoneStorage.setUp()
        val movies = File(root, "Movies").apply { mkdirs() }
        // Not a media file yet: the player fails on it.
        val clip = File(movies, "clip.wav").apply { writeBytes(ByteArray(64) { 7 }) }

        // Started from a screen of the app, as the file list does.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VideoPlayerActivity.Launcher.start(host, clip.path, listOf(clip.path))
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
        val activity = screen.get()
        val vm = activity.viewModel

        // The unreadable file shows the error; once the file can be read, play retries it.
        waitFor { vm.getTitle().isNotEmpty() }
        // The host's audio output takes samples as fast as they come, so a file plays through in
        // moments: the item repeats, so that it stays on screen while the test looks.
        vm.player.repeatMode = Player.REPEAT_MODE_ONE
        writeWav(clip, 60_000)
        TogglePlaybackLambda(vm)()
        waitFor { vm.player.playbackState == Player.STATE_READY }
        assertEquals("", vm.getTitle())
        assertEquals(60_000L, vm.player.duration)
        // The player draws into the screen's TextureView.
        assertTrue(findTexture(activity.window.decorView) != null)
        assertEquals("clip.wav", vm.subtitle.value)

        // The controls hide after the code's 3 s, and a tap on the video shows them again.
        waitFor { !vm.isControlsVisible() }
        tap(activity.window.decorView)
        waitFor { vm.isControlsVisible() }
        val shownAt = SystemClock.uptimeMillis()
        waitFor { !vm.isControlsVisible() }
        assertTrue(SystemClock.uptimeMillis() - shownAt in 2900L..3300L)
        tap(activity.window.decorView)
        waitFor { vm.isControlsVisible() }

        // The slider seeks (paused, so the position holds still).
        TogglePlaybackLambda(vm)()
        assertFalse(vm.player.playWhenReady)
        SliderValueChangeHandler(vm)(0.5f)
        SeekFinishHandler(vm)()
        waitFor { vm.player.currentPosition == 30_000L }

        // The system opens the player in its manifest's orientation, portrait; rotate turns it to
        // landscape and back.
        activity.requestedOrientation = activity.packageManager.getActivityInfo(activity.componentName, 0).screenOrientation
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        CycleOrientationLambda(activity, vm)()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        CycleOrientationLambda(activity, vm)()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // With the system's auto-rotate on, turning the phone turns the screen.
        Settings.System.putInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        screen.pause().resume()
        activity.orientationListener.onOrientationChanged(270)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        // Share, info and delete act on the current file.
        val fileModifier = ViewModelProvider(activity)[FileModifierViewModel::class.java]
        val menu = FileOperateBarClickHandler(vm, vm.viewModelScope, fileModifier, activity.supportFragmentManager, activity)
        menu(FileAction.Share)
        val share = waitForValue { shadowOf(PhoneStorage.app).nextStartedActivity }
        val sent = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: share
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java).toString().endsWith("clip.wav"))

        menu(FileAction.Info)
        waitFor { vm.isFileInfoShowing.value }
        assertEquals(clip.path, vm.fileInfo.value?.path)

        runBlocking { getDataStore2().setData("SP_KEY_DELETE_REMIND", false) }
        menu(FileAction.Delete)
        waitFor { !clip.exists() }
    }

    @Test
    fun openWithViewIntentPlaysAndTheSensorWaitsForAutoRotate() {
        val root = PhoneStorage.setUp()
        val clip = writeWav(File(File(root, "Movies").apply { mkdirs() }, "other.wav"), 60_000)
        // Another app opens the file with the player (no ARGS_TAG_FROM: "open with").
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.fromFile(clip), "video/*")
        val resolved = PhoneStorage.app.packageManager.resolveActivity(view, 0)!!
        assertEquals(VideoPlayerActivity::class.java.name, resolved.activityInfo.name)
        val screen = Robolectric.buildActivity(VideoPlayerActivity::class.java, view).setup()
        val activity = screen.get()
        val vm = activity.viewModel
        // It plays (the host's audio output may already have taken it to the end).
        waitFor { vm.player.playbackState == Player.STATE_READY || vm.player.playbackState == Player.STATE_ENDED }
        assertEquals(2, activity.source)
        assertEquals(60_000L, vm.player.duration)
        assertEquals("", vm.getTitle())

        // With the system's auto-rotate off, turning the phone leaves the screen as it is.
        Settings.System.putInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        screen.pause().resume()
        activity.orientationListener.onOrientationChanged(90)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // Back leaves the player in portrait and closes it.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    private fun findTexture(view: View): TextureView? {
        if (view is TextureView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findTexture(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun tap(view: View) {
        val x = view.width / 2f
        val y = view.height / 2f
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        waitForValue { if (condition()) true else null }
    }

    private fun <T : Any> waitForValue(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            // The phone's clock moves on (the players' threads and the hide timer follow it).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }
}

/** A silent 16-bit mono PCM WAV of [millis] ms at 8 kHz, which plays with no decoder. */
internal fun writeWav(file: File, millis: Int): File {
    val rate = 8000
    val dataSize = rate * 2 * millis / 1000
    RandomAccessFile(file, "rw").use { out ->
        fun int(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
        fun short(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
        out.write("RIFF".toByteArray()); int(36 + dataSize); out.write("WAVE".toByteArray())
        out.write("fmt ".toByteArray()); int(16); short(1); short(1); int(rate); int(rate * 2); short(2); short(16)
        out.write("data".toByteArray()); int(dataSize)
        out.write(ByteArray(dataSize))
    }
    return file
}
