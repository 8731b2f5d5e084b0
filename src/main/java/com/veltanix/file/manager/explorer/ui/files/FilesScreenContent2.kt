package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composer
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import composeutils.ComposableLambdaUtils

/**
 * Wraps the bottom menu content in TFTheme.
 */
class FilesScreenContent2(
    private val fragment: FileListFragment,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips recomposition when inputs are unchanged and the composer allows skipping.
        if (((changed and 0xb) == 0x2) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            TFTheme(
                false,
                ComposableLambdaUtils.composableLambda(composer, -995_217_169, FilesListContent(
                    fragment)),
                composer,
                48,
                1,
            )
        }
    }
}
