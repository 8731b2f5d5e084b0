package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.content.ComponentName
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.activity.l_2
import androidx.media3.session.SessionToken
import androidx.media3.session.b_2
import androidx.media3.session.v4_2
import androidx.media3.session.w_2
import androidx.media3.session.x_2
import androidx.media3.session.z_2
import java.util.concurrent.Executor
import z1.b0_2

/**
 * Handles the launch intent first, then builds the controller future, stores it on the view model
 * and registers the listener on it.
 */
internal suspend fun AudioPlayerActivity.controllerConnectCoroutine() {
    this.handleIntent(this.intent)

    val self = this
    val viewModelRef = viewModel

    val sessionToken = SessionToken(this, ComponentName(this, AudioPlayerService::class.java))
    val extras = Bundle.EMPTY
    val resolver = w_2()
    val looper = b0_2.m()
    val future = z_2<x_2>(looper)

    val bitmapLoader: b_2? =
        if (sessionToken.a.e()) {
            b_2(v4_2())
        } else null

    val s = x_2(this, sessionToken, extras, resolver, looper, future, bitmapLoader)
    b0_2.F(Handler(looper), z1.p_2(future, 3, s))

    viewModelRef.controllerFuture = future

    // Read back from the view model, so this is the same future stored just above.
    val ctrl = viewModel.controllerFuture

    // Main-thread executor; before API 28 it is backed by a Handler on the main looper.
    val executor: Executor =
        if (Build.VERSION.SDK_INT >= 28) {
            v0.a_2.g_2.a(self)
        } else {
            a1.f_2(Handler(self.mainLooper))
        }

    // The listener always runs on the main thread, through whichever executor the API level
    // selects.
    ctrl.e(
        l_2(7, self),
        executor
    )
}
