package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class LibraryGridItemContent(private val items: MutableList<*>, private val fragment: LibraryFragment2) : Function4<androidx.compose.foundation.lazy.grid.LazyGridItemScope, Int, androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemScope, index: Int, composer: androidx.compose.runtime.Composer, force: Int) {
        val item = items[index]
        // Every item must be a StorageStatus; any other type throws ClassCastException.
        item as LibraryViewModel.StorageStatus
        val modifier: Modifier = androidx.compose.foundation.layout.g1_2.f(Modifier.padding(4.dp, 0.dp, 4.dp, 10.dp))
        // The flags always equal 6, since 0b1110 and 112 share no bits. The boolean is true only
        // when exactly one storage volume exists.
        com.veltanix.file.manager.explorer.ui.home.library.CategoryItem(modifier, item, fragment.libraryViewModel.storageVolumes.value.size == 1, StorageVolumeClick(item, fragment), composer, force and 0b1110 and 112 or 6, 0)
    }
}
