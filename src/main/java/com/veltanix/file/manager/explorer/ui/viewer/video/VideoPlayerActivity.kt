/*
 * Hosts the video player as a Compose activity on a black background and ties the view model,
 * system bars and lifecycle together. Launcher.start puts the playlist in companionPlaylist and
 * the start index in intent extras. onDestroy clears the playlist again. onContentReady binds the
 * file callbacks, sizes the viewport, handles the launch intent and links controlsVisibleEvent to
 * fullscreen toggling. onPause and onResume form a pair: they switch orientation tracking and the
 * auto-rotate observer off and on, and controls visible at pause trigger a playback sync on
 * resume.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.provider.Settings
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.veltanix.file.manager.explorer.base.utils.DisplayUtils
import com.veltanix.file.manager.explorer.base.utils.SharedState
import com.veltanix.file.manager.explorer.base.utils.putExtras
import com.veltanix.file.manager.explorer.base.ui.ComposeActivity
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.utils.sendStatistics
import kotlin.collections.emptyList

class VideoPlayerActivity : ComposeActivity() {

    companion object {
        /**
         * This is a static field shared between Launcher.start and the running activity, so it
         * outlives any single intent.
         */
        var companionPlaylist = emptyList<String>()
    }

    init {
        backgroundColor = Color.Black
    }

    /**
     * Public so that helpers such as PlaybackEndedListener and BackPressCallback can reach the
     * player.
     */
    val viewModel by viewModels<VideoPlayerViewModel>()

    private val fileViewModel by viewModels<FileModifierViewModel>()

    override fun createContent(): @Composable () -> Unit = VideoPlayerContent.composableContent

    // 1 = opened from inside the app, anything else = opened via "open with"
    var source: Int = 1

    /**
     * Built on first access. onResume enables it, while onPause and the back callback disable it.
     */
    internal val orientationListener: OrientationListener by lazy { OrientationListener(this) }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The viewport is measured again after each configuration change, such as a rotation, so
        // the view model can resize the video.
        viewModel.surfaceSize = DisplayUtils.getViewportSize(this@VideoPlayerActivity)
        viewModel.updateViewportSize()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the list; the next Launcher.start call sets it again.
        companionPlaylist = emptyList()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent delivered to this instance goes through the same handler as the launch
        // intent in onContentReady.
        launchInLifecycleScope { HandleIntentLambda(this@VideoPlayerActivity, intent)() }
    }

    override fun onPause() {
        super.onPause()
        orientationListener.disable()
        with(SharedState) {
            // The SharedState class lock is taken before busyState. Code holding both
            // must keep this order.
            synchronized(SharedState::class.java) {
                synchronized(busyState) {
                    // analyticsEnabled is cleared and counter is reset to 1. Then the observer
                    // registered in onResume is unregistered, if there is one.
                    analyticsEnabled = false
                    counter = 1
                    analytics?.let {
                        contentResolver.unregisterContentObserver(it)
                    }
                }
            }
        }
        // If controls are showing at pause, uiWasVisible records it so the next onResume calls
        // syncPlaybackState once.
        val shouldSyncPlaybackState = viewModel.isControlsVisible()
        if (shouldSyncPlaybackState) {
            viewModel.uiWasVisible = true
        }
        viewModel.player.pause()
        viewModel.startHideUiTask()
    }

    override fun onResume() {
        super.onResume()
        orientationListener.enable()
        with(SharedState) {
            synchronized(busyState) {
                // Each resume creates a fresh observer, because the previous one was unregistered
                // in onPause.
                analytics = AutoRotateObserver(this@VideoPlayerActivity)
                contentResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false,
                    analytics!!
                )
                // Seeds busyState from the current auto-rotate setting. A stored 1 gives true; 0
                // or a missing setting (default 0) gives false.
                busyState.value = Settings.System.getInt(
                    contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
                ) == 1
            }
        }
        val from = if (source == 1) {
            "inapp"
        } else {
            "open_with"
        }
        // This is sent on every resume, so coming back to the player also reports a view.
        sendStatistics("videos_play_pv","from" to from)
        // The flag is consumed here, so each pause that saw visible controls causes only one sync.
        if (viewModel.uiWasVisible) {
            viewModel.uiWasVisible = false
            viewModel.syncPlaybackState()
        }
    }

    override fun onContentReady() {
        fileViewModel.bindCallbacks(NullProvider, PlaybackEndedListener(this))
        viewModel.surfaceSize = DisplayUtils.getViewportSize(this)
        viewModel.updateViewportSize()
        // The intent is captured before the coroutine launches, so the handler gets the intent as
        // it is at this point.
        val launchIntent = intent
        launchInLifecycleScope { HandleIntentLambda(this@VideoPlayerActivity, launchIntent)() }
        launchInLifecycleScope { SetViewLambda(this@VideoPlayerActivity)() }
        // Every value posted to controlsVisibleEvent, including the flips from ToggleFlagAction,
        // reaches FullscreenToggleLambda.
        viewModel.controlsVisibleEvent.observe(this@VideoPlayerActivity, ObserverAdapter(FullscreenToggleLambda(this@VideoPlayerActivity)))
        onBackPressedDispatcher.addCallback(onBackPressed = BackPressCallback(this@VideoPlayerActivity))
    }

    /**
     * Hides the status and navigation bars; a swipe shows them for a while.
     */
    fun hide() {
        WindowCompat.getInsetsController(window, window.decorView).apply {
            systemBarsBehavior = androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    class Launcher {
        companion object {
            @JvmStatic
            fun start(context: Context?, currUri: String, list: List<String>) {
                val playlist = list
                companionPlaylist = playlist

                // A currUri that is not in the list gives -1, and playback then starts at 0. For
                // example, list [a, b] with currUri c gives index 0.
                val directIndex = playlist.indexOf(currUri)
                val realIndex = if (directIndex >= 0) {
                    directIndex
                } else {
                    0
                }
                // With a null context nothing is started, though companionPlaylist has already
                // been replaced.
                context?.startActivity(
                    Intent(context, VideoPlayerActivity::class.java)
                        .apply {
                            // The value 1 under ARGS_TAG_FROM equals the in-app value of source.
                            putExtras(
                                "ARGS_TAG_FROM" to 1,
                                "ARGS_TAG_START_INDEX" to realIndex
                            )
                        }
                )
            }
        }
    }

}
