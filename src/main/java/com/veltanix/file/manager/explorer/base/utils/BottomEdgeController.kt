/*
 * Tracks the window's bottom edge, meaning the navigation bar plus the keyboard height above it,
 * and publishes each step through state. The init block waits until the decor view is laid out,
 * reads the insets, commits them, and installs InsetsAnimationCallback. That callback drives a
 * ValueAnimator whose updater and listener feed animateTo and end with commitLayout. navHeight and
 * imeHeight hold the latest reading, while the last* fields hold committed values and change only
 * in commitLayout.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.animation.ValueAnimator
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.flow.MutableStateFlow

class BottomEdgeController(val window: Window) {
    /**
     * -1 until the first refresh, so the first commit publishes start heights of -1.
     */
    var navHeight = -1f
    var imeHeight = -1f
    var lastNavHeight = -1f
    var lastImeHeight = -1f
    val state = MutableStateFlow(BottomEdgeStatus.IDLE)
    /**
     * The running animator, which is cancelled when a new inset animation begins.
     */
    var animator: ValueAnimator? = null

    data class BottomEdgeStatus(
        val navHeightStart: Float,
        val imeHeightStart: Float,
        val navHeightEnd: Float,
        val imeHeightEnd: Float,
        val currBottomEdgeHeight: Float,
        val startFrame: Boolean,
        val endFrame: Boolean,
        val running: Boolean
    ) {
        companion object {
            val IDLE = BottomEdgeStatus(0f, 0f, 0f, 0f, 0f, false, false, false)
        }
    }

    init {
        // The app now receives the insets, since the window no longer fits content inside the
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val decorView = window.decorView
        val isLaidOut = ViewCompat.isLaidOut(decorView)
        // Insets are unreliable before layout or while a layout is pending, so the reading waits
        // for the next layout.
        val invoke = !isLaidOut || decorView.isLayoutRequested
        if (!invoke) {
            refreshEdgeSizes()
            commitLayout()
            installInsetsAnimation(this)
        } else {
            decorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removes itself so that setup runs only once.
                    view.removeOnLayoutChangeListener(this)
                    refreshEdgeSizes()
                    commitLayout()
                    installInsetsAnimation(this@BottomEdgeController)
                }
            })
        }
    }

    /**
     * A missing inset reads as 0.
     */
    fun refreshEdgeSizes() {
        navHeight = ViewCompat
            .getRootWindowInsets(window.decorView)
            ?.getInsets(WindowInsetsCompat.Type.navigationBars())
            ?.bottom
            ?.toFloat()
            ?: 0f

        imeHeight = ViewCompat
            .getRootWindowInsets(window.decorView)
            ?.getInsets(WindowInsetsCompat.Type.ime())
            ?.bottom
            ?.toFloat()
            ?: 0f

        // The IME inset includes the navigation bar; keep only the part above it
        if (imeHeight > 0f) {
            // For example, an IME bottom of 900 with a navigation bar of 48 gives 852, and a
            // hidden keyboard stays at 0.
            imeHeight = imeHeight - navHeight
        }
    }

    /**
     * The end frame is published before the copy, so it still carries the old heights as its
     * start.
     */
    fun commitLayout() {
        animateTo(lastNavHeight, lastImeHeight, navHeight, imeHeight,
            navHeight + imeHeight, false, true, false)

        lastNavHeight = navHeight
        lastImeHeight = imeHeight
    }

    fun animateTo(
        navHeightStart: Float, imeHeightStart: Float,
        navHeightEnd: Float, imeHeightEnd: Float,
        currBottomEdgeHeight: Float, startFrame: Boolean,
        endFrame: Boolean, running: Boolean
    ) {
        // Running frames are dropped when the total bottom edge does not change
        if (running) {
            // For example, a start of 48+0 and an end of 48+0 is skipped; start and end frames are
            // never filtered.
            if ((navHeightStart + imeHeightStart) == (navHeightEnd + imeHeightEnd)) {
                return
            }
        }

        val pileSynchStatus = BottomEdgeStatus(
            navHeightStart, imeHeightStart, navHeightEnd, imeHeightEnd,
            currBottomEdgeHeight, startFrame, endFrame, running
        )

        // StateFlow drops a status equal to the current one.
        state.value = pileSynchStatus
    }


    /**
     * Replaces any earlier insets animation callback on the decor view.
     */
    fun installInsetsAnimation(controller: BottomEdgeController) {
        val view = controller.window.decorView
        val callback = InsetsAnimationCallback(controller)
        ViewCompat.setWindowInsetsAnimationCallback(view, callback)
    }
}
