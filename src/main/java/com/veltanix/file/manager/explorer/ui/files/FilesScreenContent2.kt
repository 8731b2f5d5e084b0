/*
 * Composes FilesListContent for the fragment inside TFTheme called with false, creating a new
 * FilesListContent instance on each composition.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class FilesScreenContent2(
    private val fragment: FileListFragment,
) {
    @Composable
    operator fun invoke() {
        TFTheme(
            false,
        ) {
            FilesListContent(
                fragment)()
        }
    }
}
