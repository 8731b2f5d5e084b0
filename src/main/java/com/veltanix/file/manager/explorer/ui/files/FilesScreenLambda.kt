/*
 * Callable holder that, when invoked during composition, runs the result of
 * FilesScreenContent(manager) inside TFTheme.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class FilesScreenLambda(private val manager: FileListFragment) {

    @Composable
    operator fun invoke() {
        TFTheme {
            FilesScreenContent(manager)()
        }
    }

}
