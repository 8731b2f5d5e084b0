/*
 * Collects layoutFlow until cancelled and applies each distinct array as the window's gesture
 * exclusion. Its first four elements become one Rect (left, top, right, bottom), and null clears
 * the exclusion.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import android.graphics.Rect
import androidx.core.view.ViewCompat
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

class SetViewLambda(private val activity: VideoPlayerActivity) {
    suspend operator fun invoke() {
        activity.viewModel.layoutFlow
            .distinctUntilChanged { old, new -> old.contentEquals(new) }
            .collectLatest { buffer ->
                ViewCompat.setSystemGestureExclusionRects(activity.window.decorView, buffer?.let { listOf(Rect(it[0], it[1], it[2], it[3])) } ?: emptyList())
            }
    }
}
