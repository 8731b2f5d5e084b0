/*
 * Adapts a span provider that takes a StorageStatus into the index-based span function a lazy grid
 * expects. It looks up the item at each index and asks the provider for that item's span.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridSpanMapper(private val span: GridSpanProvider, private val items: List<LibraryViewModel.StorageStatus>) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(interval: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(interval, items[index])
    }
}
