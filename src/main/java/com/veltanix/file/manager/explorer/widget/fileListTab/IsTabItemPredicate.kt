/*
 * Accepts only FileListTabItemView instances, filtering other children out.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

object IsTabItemPredicate: (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean = item is FileListTabItemView
}
