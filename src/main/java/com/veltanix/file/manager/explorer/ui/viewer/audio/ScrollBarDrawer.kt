package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

internal class ScrollBarDrawer(
    private val playListState: LazyListState,
    private val scrollBarAlpha: State<Float>
) : Function1<u.f_2, Unit> {
    /**
     * Draws nothing while the bar is fully transparent or no items are listed; the empty check
     * runs before X1(list) is read.
     */
    override fun invoke(drawScope: u.f_2): Unit {
        if (scrollBarAlpha.value != 0f) {
            val layoutInfo: LazyListLayoutInfo = playListState.e()
            val list: List<LazyListItemInfo> = playListState.e().c()
            if (!list.isEmpty()) {
                val height: Float = drawScope.h0(60)
                val dp4: Float = drawScope.h0(4)
                val dp10: Float = drawScope.h0(10)

                // 滚动条中心线的横坐标：距视口右侧留出一点边距
                val startX: Float = (layoutInfo.d() shr 32).toInt() - dp10 - (dp4 / 2)

                val totalPlaylistLength: Int = k0.i_2.b(layoutInfo.d())
                val itemSize: Int = kotlin.collections.p_2.X1(list).size
                val scrollRange: Int = layoutInfo.b() * itemSize - totalPlaylistLength

                // Top of the bar scales the scrolled distance into the free track. Example: track
                // 600, bar 60, scrollRange 400, scrolled 200 gives (600 - 60) * 200 / 400 = 270.
                val startY: Float = (totalPlaylistLength - height) *
                    (kotlin.collections.p_2.X1(list).index * itemSize - kotlin.collections.p_2.X1(list).offset) /
                    scrollRange

                // The bar keeps a fixed length of height below startY.
                val endY: Float = height.plus(startY)

                val aColor = androidx.compose.ui.graphics.t_2.b
                val alpha = scrollBarAlpha.value

                u.e_2.g(drawScope, aColor, z7.a_2.h(startX, startY), z7.a_2.h(startX, endY), dp4, 1, alpha, 416)
            }
        }
    }
}
