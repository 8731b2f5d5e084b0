package app.tabs

// Stand-in for KDTabLayout's KDTab (JitPack only): one tab view of a KDTabLayout, told how far it
// is selected (0 not, 1 fully) as the pager scrolls.

import android.content.Context
import android.widget.FrameLayout

abstract class TabItem(context: Context) : FrameLayout(context) {
    /** 0 not selected, 1 selected, between while the pager moves from or to this tab. */
    var selectedProgress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            onSelectedProgress(field)
        }

    protected abstract fun onSelectedProgress(progress: Float)
}
