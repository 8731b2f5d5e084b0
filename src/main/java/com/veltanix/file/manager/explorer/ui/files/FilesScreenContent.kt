/*
 * Renders the FileListFragment's Compose screen inside TFTheme, with false passed as the theme
 * argument.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class FilesScreenContent(private val fileListFragment: FileListFragment) {
    @Composable
    operator fun invoke() {
        TFTheme(
            false
        ) {
            FileListScreenContent(fileListFragment)()
        }
    }
}
