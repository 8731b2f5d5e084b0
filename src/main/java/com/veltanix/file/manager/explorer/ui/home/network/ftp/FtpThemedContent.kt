package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.widget.FilePathIndicator

/**
 * Themed content wrapper for ChooseSshKeyFileFragment.
 */
class FtpThemedContent(
    private val fragment: ChooseSshKeyFileFragment
) {
    /**
     * Renders the themed path indicator for the fragment's current path segments.
     */
    @Composable
    fun content() {
            TFTheme {
                FilePathIndicator(
                    status = fragment.fileViewModel.pathSegments,
                    onClick = ItemClickHandler(fragment),
                )
            }
    }
}
