package tabadapter

// Stand-in for KDTabLayout's KDTabAdapter (JitPack only): makes the tabs and the indicator of a
// KDTabLayout.

import app.tabs.TabIndicator
import app.tabs.TabItem

abstract class TabAdapter {
    abstract val tabCount: Int

    /** The indicator drawn under the tabs; null draws none. */
    abstract fun createIndicator(): TabIndicator?

    abstract fun createTab(position: Int): TabItem
}
