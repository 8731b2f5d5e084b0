/*
 * Draws a white scroll thumb, 60dp long and 4dp wide, near the right edge of a lazy playlist, with
 * its alpha taken from scrollBarAlpha. Its position is estimated from the first visible item.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

internal class ScrollBarDrawer(
    private val playListState: LazyListState,
    private val scrollBarAlpha: State<Float>
) : Function1<DrawScope, Unit> {
    /**
     * Draws nothing while the bar is fully transparent or no items are listed; the empty check
     * runs before the first visible item is read.
     */
    override fun invoke(drawScope: DrawScope): Unit {
        if (scrollBarAlpha.value != 0f) {
            val layoutInfo: LazyListLayoutInfo = playListState.layoutInfo
            val list: List<LazyListItemInfo> = playListState.layoutInfo.visibleItemsInfo
            if (!list.isEmpty()) {
                val height: Float = with(drawScope) { 60.dp.toPx() }
                val dp4: Float = with(drawScope) { 4.dp.toPx() }
                val dp10: Float = with(drawScope) { 10.dp.toPx() }

                // 滚动条中心线的横坐标：距视口右侧留出一点边距
                val startX: Float = layoutInfo.viewportSize.width - dp10 - (dp4 / 2)

                val totalPlaylistLength: Int = layoutInfo.viewportSize.height
                val itemSize: Int = list.first().size
                // Assumes every item is as tall as the first visible one: 20 items of 100px in a
                // 1000px viewport give a range of 1000px.
                val scrollRange: Int = layoutInfo.totalItemsCount * itemSize - totalPlaylistLength

                // Scrolled pixels are index × size − offset, the offset being negative for a
                // partly hidden first item: index 5 with offset −30 gives 530, and with a 150px
                // thumb the top is 850 × 530 / 1000 = 450.5.
                val startY: Float = (totalPlaylistLength - height) *
                    (list.first().index * itemSize - list.first().offset) /
                    scrollRange

                val endY: Float = height.plus(startY)

                val aColor = Color.White
                val alpha = scrollBarAlpha.value

                // With a round cap each end extends half the 4dp width past startY and endY.
                drawScope.drawLine(aColor, Offset(startX, startY), Offset(startX, endY), dp4, StrokeCap.Round, alpha = alpha)
            }
        }
    }
}
