package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.content.ComponentName
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.core.os.ExecutorCompat
import androidx.media3.session.MediaBrowser
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import java.util.Timer
import java.util.concurrent.Executor

/**
 * Handles the launch intent first, then builds the controller future, stores it on the view model
 * and registers the listener on it.
 */
internal suspend fun AudioPlayerActivity.controllerConnectCoroutine() {
    this.handleIntent(this.intent)
    if (isFinishing) return

    val self = this
    val viewModelRef = viewModel

    val sessionToken = SessionToken(this, ComponentName(this, AudioPlayerService::class.java))
    val extras = Bundle.EMPTY
    // The controller is built on this (main) looper and connects to AudioPlayerService's session.
    val future = MediaController.Builder(this, sessionToken).setConnectionHints(extras).buildAsync()

    viewModelRef.controllerFuture = future
    // The browser reads the session's queue for the playlist sheet.
    viewModelRef.browserFuture = MediaBrowser.Builder(this, sessionToken).buildAsync()

    // Read back from the view model, so this is the same future stored just above.
    val ctrl = viewModel.controllerFuture

    // Main-thread executor; before API 28 it is backed by a Handler on the main looper.
    val executor: Executor =
        if (Build.VERSION.SDK_INT >= 28) {
            self.mainExecutor
        } else {
            ExecutorCompat.create(Handler(self.mainLooper))
        }

    // The listener always runs on the main thread, through whichever executor the API level
    // selects.
    ctrl.addListener(
        { self.onControllerConnected() },
        executor
    )
}

/**
 * Once connected: the player events go to the view model, the progress timer starts, and the
 * playlist of the intent is queued.
 */
internal fun AudioPlayerActivity.onControllerConnected() {
    val controller = viewModel.controller ?: return
    controller.addListener(AudioPlayerListener(viewModel))
    viewModel.progressTimer?.cancel()
    viewModel.progressTimer = Timer().apply { schedule(ProgressTimerTask(viewModel), 0L, 500L) }
    setMediaItemsAndPlay()
}
