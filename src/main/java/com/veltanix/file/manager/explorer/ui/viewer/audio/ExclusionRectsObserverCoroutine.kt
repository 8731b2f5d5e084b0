/*
 * Mirrors the view model's insetsFlow onto the window's system gesture exclusion rects, skipping
 * emissions whose array contents equal the last one.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.graphics.Rect
import android.os.Build
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun ExclusionRectsObserverCoroutine(activity: AudioPlayerActivity) {
    activity.viewModel.insetsFlow
        .distinctUntilChanged { old, new ->
            old.contentEquals(new)
        }
        .collectLatest { exclusionRect ->
            val view = activity.window.decorView

            // Null clears exclusions; otherwise elements 0 to 3 become left, top, right, bottom.
            val systemGestureExclusionRectsList = exclusionRect?.let {
                listOf(Rect(it[0], it[1], it[2], it[3]))
            }
                ?: emptyList()
            // The property exists only from API 29.
            if (Build.VERSION.SDK_INT >= 29) {
                view.systemGestureExclusionRects = systemGestureExclusionRectsList
            }
        }
}
