/*
 * Composes FileListContentLambda for the fragment inside TFTheme called with false, creating a new
 * instance on every composition.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class FilesScreenThemeContent(
    private val fragment: FileListFragment,
) {
    @Composable
    operator fun invoke() {
        TFTheme(
            false,
        ) {
            FileListContentLambda(
                fragment)()
        }
    }
}
