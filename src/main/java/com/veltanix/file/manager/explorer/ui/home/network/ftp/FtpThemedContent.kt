package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composer
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.widget.FilePathIndicator

/**
 * Themed content wrapper for ChooseSshKeyFileFragment.
 */
class FtpThemedContent(
    private val fragment: ChooseSshKeyFileFragment
) : (Composer, Int) -> Unit {
    /**
     * Re-renders the themed path indicator unless the composer can skip this group.
     */
    override fun invoke(composer: Composer, flags: Int) {
        // When the masked flags equal 2 and the composer is skipping, nothing is re-run.
        if ((flags and 0x0000000B) != 0x00000002 || !composer.skipping) {
            TFTheme {
                FilePathIndicator(
                    pathItems = fragment.fileViewModel.pathItems.value,
                    onItemClick = ItemClickHandler(fragment),
                )
            }
        } else {
            // Skipping must still close the group so the composer stays in step.
            composer.skipToGroupEnd()
        }
    }
}
