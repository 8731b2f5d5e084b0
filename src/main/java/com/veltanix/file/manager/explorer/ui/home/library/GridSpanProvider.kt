/*
 * Gives each storage card a lazy-grid span from the volume count alone, ignoring item and scope:
 * exactly one volume yields 2, and any other count, zero included, yields 1.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridSpanProvider(
    private val fragment: LibraryFragment2
) : (LazyGridItemSpanScope, LibraryViewModel.StorageStatus) -> GridItemSpan {
    override fun invoke(
        span: LazyGridItemSpanScope,
        item: LibraryViewModel.StorageStatus
    ): GridItemSpan {
        // A single storage volume takes the full row width.
        val spm2 = fragment.libraryViewModel.storageVolumes.size == 1

        return GridItemSpan(if (spm2) 2 else 1)
    }
}
