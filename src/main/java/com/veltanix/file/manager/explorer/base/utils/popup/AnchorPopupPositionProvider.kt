/*
 * Positions a Compose popup just below its anchor, pulling it left so it stays inside the window
 * and flipping it above the anchor when the space below is too short. The chosen corner is then
 * shifted by a fixed dp offset, which is turned into pixels with the given density and truncated
 * to whole pixels. windowMargin is read on every call, so changing its edges changes the height
 * used and the vertical placement.
 */
package com.veltanix.file.manager.explorer.base.utils.popup

import android.graphics.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

class AnchorPopupPositionProvider(
    private val density: Density,
    private val offset: DpOffset,
) : PopupPositionProvider {

    /**
     * All edges start at zero. With zero edges the popup sits exactly at the anchor bottom, or at
     * the anchor top minus the popup height.
     */
    val windowMargin = Rect()

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        var x: Int = anchorBounds.left
        var y: Int = anchorBounds.bottom

        // Clamp to the right window edge. For example, anchor left 700, popup width 500 and window
        // width 1080 give 1200 > 1080, so x becomes 580.
        if (x + popupContentSize.width > windowSize.width) {
            x = windowSize.width - popupContentSize.width
        }

        val popupHeight = popupContentSize.height - windowMargin.bottom

        // Not enough room below the anchor: place the popup above it if it fits there
        if (y + popupHeight > windowSize.height) {
            // Example: anchor bottom 900, popup height 400 and window height 1200 overflow,
            // because 1300 > 1200. Anchor top 850 is more than 400, so y = 450.
            if (anchorBounds.top > popupHeight) {
                y = anchorBounds.top - popupHeight
            } else {
                y = anchorBounds.bottom - windowMargin.top
            }
        } else {
            y = anchorBounds.bottom - windowMargin.top
        }

        return IntOffset(
            x + with(density) { offset.x.toPx() }.toInt(),
            y + with(density) { offset.y.toPx() }.toInt()
        )
    }
}
