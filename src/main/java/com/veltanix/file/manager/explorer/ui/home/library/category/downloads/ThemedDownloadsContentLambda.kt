/*
 * Wraps the downloads toolbar in TFTheme and builds a new DownloadsListContentLambda for the
 * fragment each time it composes.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

internal class ThemedDownloadsContentLambda(private val fragment: CategoryDownloadsListFragment) {
    @Composable
    fun Content() {
        TFTheme {
            DownloadsListContentLambda(fragment).Content()
        }
    }
}
