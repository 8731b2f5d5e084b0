/*
 * Contract for indicators of a KDTabLayout: subclasses draw on a canvas, supply height and count,
 * follow scrolling, and reset.
 */
package app.tabs

import android.graphics.Canvas
import github.xuqk.kdtablayout.KDTabLayout

abstract class TabIndicator(val tabLayout: KDTabLayout) {
    abstract fun draw(canvas: Canvas)

    abstract val height: Int

    abstract val count: Int

    abstract fun onScroll(position: Float, rootPosition: Int, offset: Int)

    abstract fun reset()
}
