/*
 * Runs AppListContent for the fragment inside TFTheme, so the toolbar composes within that theme.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class AppThemedContent(
    private val fragment: CategoryAppFragment,
) {
    @Composable
    operator fun invoke() {
        TFTheme {
            AppListContent(fragment)()
        }
    }
}
