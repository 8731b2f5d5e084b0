package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.playlistScrollCoroutine(
    expanded: Boolean,
    data: List<MediaEntity>,
    playListState: LazyListState,
    currentMediaId: String
) {
    if (expanded) {
        // If no entry matches currentMediaId, currentIndex ends as -1.
        var offset = -1
        var currentIndex: Int = 0
        val iterator = data.iterator()
        while (true) {
            if (!iterator.hasNext()) {
                currentIndex = offset
                break
            }
            if (iterator.next().mediaId == currentMediaId) {
                break
            }
            currentIndex++
        }
        // Keep the current item roughly in the middle of the visible rows
        val targetScrollIndex = currentIndex - (playListState.layoutInfo.visibleItemsInfo.size / 2) + 1

        // scrollToItem is called only with a non-negative index. Items near the top, or a missing id with two
        // or more visible rows, call nothing.
        if (targetScrollIndex >= 0) {
            playListState.scrollToItem(targetScrollIndex)
        }
    }
}
