/*
 * Maps a grid index to the key that the selector returns for the StorageStatus at that index.
 */
package com.veltanix.file.manager.explorer.ui.home.library

class ItemKeyMapper(private val items: List<LibraryViewModel.StorageStatus>, private val key: ItemValueSelector) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
