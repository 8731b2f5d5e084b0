/*
 * Smooth-scrolls the pager to the page whose index equals the tapped tab's child index in
 * tabContainer.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

class TabClickScrollHandler(private val layout: FileListTabLayout): (FileListTabItemView) -> Unit {
    override fun invoke(tab: FileListTabItemView) {
        layout.viewPager.setCurrentItem(layout.tabContainer.indexOfChild(tab), true)
    }
}
