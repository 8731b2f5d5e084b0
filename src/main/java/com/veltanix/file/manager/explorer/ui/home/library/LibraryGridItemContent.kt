/*
 * Renders one storage cell of a lazy grid. It casts the item at the index to StorageStatus and
 * pads it with 4dp at each side and 10dp below. It then hands the item to CategoryItem with a
 * StorageVolumeClick built from the same item and fragment.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class LibraryGridItemContent(private val items: List<*>, private val fragment: LibraryFragment2) {
    @androidx.compose.runtime.Composable
    fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemScope, index: Int) {
        val item = items[index]
        // The cast throws a ClassCastException if the untyped list holds anything other than
        // StorageStatus.
        item as LibraryViewModel.StorageStatus
        val modifier: Modifier = Modifier.padding(4.dp, 0.dp, 4.dp, 10.dp).fillMaxWidth()
        // The boolean is true only when exactly one storage volume exists.
        com.veltanix.file.manager.explorer.ui.home.library.CategoryItem(modifier, item, fragment.libraryViewModel.storageVolumes.size == 1, StorageVolumeClick(item, fragment))
    }
}
