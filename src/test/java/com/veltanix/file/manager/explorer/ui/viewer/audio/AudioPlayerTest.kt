package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.Player
import androidx.media3.session.MediaLibraryService
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.filetype.FileAction
import com.renrafen.lib.filemanager.PhoneStorage
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.Config
import com.veltanix.file.manager.explorer.ui.viewer.video.writeWav
import java.io.File
import java.time.Duration

/**
 * Job "audio player": a playlist of two WAV files started through AudioPlayerActivity.Launcher,
 * played by AudioPlayerService's session through the activity's MediaController.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ClockedAudioTrack::class])
class AudioPlayerTest {
    private lateinit var root: File
    private lateinit var service: AudioPlayerService

    @Before
    fun setUp() {
        // The media store stand-in answers the audio table too (the session reads titles and durations).
        root = PhoneStorage.setUp()
        shadowOf(PhoneStorage.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The system binds controllers to the session service: bindService reaches this binder.
        service = Robolectric.buildService(AudioPlayerService::class.java).create().get()
        val binder = service.onBind(Intent(MediaLibraryService.SERVICE_INTERFACE))
        shadowOf(PhoneStorage.app).setComponentNameAndServiceForBindService(
            ComponentName(PhoneStorage.app, AudioPlayerService::class.java), binder
        )
    }

    @Test
    fun playlistOfTwoWavFilesPlays() {
        val music = File(root, "Music").apply { mkdirs() }
        val first = writeWav(File(music, "first.wav"), 60_000)
        val second = writeWav(File(music, "second.wav"), 120_000)

        // Started from a screen of the app, as the file list does.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AudioPlayerActivity.Launcher.start(host, first.path, listOf(first.path, second.path))
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(AudioPlayerActivity::class.java, intent).setup()
        val activity = screen.get()
        val vm = activity.viewModel

        // The queue reaches the controller. Each item repeats (and the queue is taken back to its
        // start), so that only the player's own buttons change the item.
        waitFor { vm.controller?.mediaItemCount == 2 }
        val controller = vm.controller!!
        controller.repeatMode = Player.REPEAT_MODE_ONE
        controller.seekTo(0, 0L)

        // READY on the first file, with its duration; the service plays it.
        waitFor { controller.playbackState == Player.STATE_READY && vm.title.value == "first" }
        assertEquals(60_000L, controller.duration)
        waitFor { vm.durationText.value == "01:00" }

        // Play/pause toggles.
        waitFor { controller.isPlaying }
        TogglePlaybackAction(vm)()
        waitFor { !controller.playWhenReady && !controller.isPlaying }

        // The slider's seek moves the position.
        vm.progress.value = 0.5f
        SeekToPositionAction(vm)()
        waitFor { controller.currentPosition == 30_000L }
        TogglePlaybackAction(vm)()
        waitFor { controller.isPlaying }

        // Next / previous change the title (and the duration).
        ReleasePlayerAction(vm)()
        waitFor { vm.title.value == "second" && controller.duration == 120_000L }
        StopPlaybackAction(vm)()
        waitFor { vm.title.value == "first" && controller.duration == 60_000L }

        // The playlist button lists the queue, and playing goes on.
        BrowserConnectAction(vm)()
        waitFor { vm.showPlaylist.value }
        assertEquals(listOf("first 01:00", "second 02:00"), vm.playlist.value.map { "${it.title} ${it.durationStr}" })
        waitFor { controller.isPlaying }

        // The session posts its notification in the "media_player" channel; its tap opens the
        // player with ARGS_TAG_FROM 3, which the running player takes as a new intent.
        val notification = waitForValue {
            shadowOf(PhoneStorage.app.getSystemService(NotificationManager::class.java)).allNotifications
                .firstOrNull { it.channelId == "media_player" }
                ?: shadowOf(service).lastForegroundNotification?.takeIf { it.channelId == "media_player" }
        }
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(AudioPlayerActivity::class.java.name, tap.component?.className)
        assertEquals(3, tap.getIntExtra("ARGS_TAG_FROM", 0))
        screen.newIntent(tap)
        idle()
        assertFalse(activity.isFinishing)
        assertEquals("first", vm.title.value)

        // Delete (reminder dialog off), as the toolbar's menu does: the file goes, the queue drops
        // it and moves on to the other one. The deleted file's rescan, on a background thread,
        // stops nothing (what it throws reaches this handler).
        val stopped = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> stopped += e }
        runBlocking { getDataStore2().setData("SP_KEY_DELETE_REMIND", false) }
        FileOperationHandler(vm, activity.lifecycleScope, ViewModelProvider(activity)[FileModifierViewModel::class.java], activity.supportFragmentManager, activity)(FileAction.Delete)
        waitFor { !first.exists() && controller.mediaItemCount == 1 && vm.title.value == "second" }
        val rescanned = System.currentTimeMillis() + 2_000
        waitFor { stopped.isNotEmpty() || System.currentTimeMillis() > rescanned }
        assertEquals(emptyList<String>(), stopped.map { it.toString() })
        assertFalse(activity.isFinishing)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        waitForValue { if (condition()) true else null }
    }

    /**
     * Runs the phone until [value] gives a result, for at most a minute of the phone's clock (not
     * of the wall clock, so a busy machine only makes it slower). Each step runs what is due now,
     * then the clock moves on 10 ms. The real threads (file reads, the media store query, the
     * progress Timer) get a moment of wall time.
     */
    private fun <T : Any> waitForValue(value: () -> T?): T {
        val deadline = SystemClock.uptimeMillis() + 60_000
        while (true) {
            runDue()
            value()?.let { return it }
            check(SystemClock.uptimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    /**
     * The main looper (session, controller, screen), then the player's playback thread, then the
     * main looper again with what that posted. The playback thread runs only here, so what it
     * reports follows the test's steps instead of racing them.
     */
    private fun runDue() {
        shadowOf(Looper.getMainLooper()).idle()
        playbackLooper()?.let { if (!shadowOf(it).isPaused) shadowOf(it).pause(); shadowOf(it).idle() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun playbackLooper() = ShadowLooper.getAllLoopers().firstOrNull { it.thread.name == "ExoPlayer:Playback" && it.thread.isAlive }

    @After
    fun letThePlayerRun() {
        playbackLooper()?.let { shadowOf(it).unPause() }
    }
}
