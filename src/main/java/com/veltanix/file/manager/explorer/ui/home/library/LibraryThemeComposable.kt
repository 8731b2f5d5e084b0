/*
 * Renders the fragment's libraryViewModel.storageVolumes as a lazy grid with two columns inside
 * TFTheme, which is called with false. The key, span and content type of each cell are derived
 * from the same list through mapper objects, and LibraryGridItemContent draws the cell for each
 * index. The list is read when the grid content lambda runs, so the item count and the lookups
 * below share one snapshot.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

internal class LibraryThemeComposable(
    private val fragment: LibraryFragment2,
) {
    @Composable
    fun Content() {
        TFTheme(
            false,
        ) {
                        // Horizontal padding of 12 dp, then the grid fills the remaining space
                        val modifier = Modifier.padding(horizontal = 12f.dp).fillMaxWidth()
                        // Fixed(2) gives two columns whatever the width, and the span mapper
                        // decides how many columns each item occupies.
                        LazyVerticalGrid(
                            GridCells.Fixed(2),
                            modifier,
                        ) {
                                // One grid item per entry of the fragment's list
                                val list = fragment.libraryViewModel.storageVolumes
                                // Stable keys let the grid keep per-item state when entries move,
                                // and content types let it reuse compositions between items of the
                                // same type.
                                items(
                                    list.size,
                                    ItemKeyMapper(list, ItemValueSelector),
                                    GridSpanMapper(GridSpanProvider(fragment), list),
                                    ItemContentTypeMapper(list, NullMapper),
                                ) { index ->
                                        LibraryGridItemContent(list, fragment).invoke(this, index)
                                }
                        }
        }
    }
}
