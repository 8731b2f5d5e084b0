package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composer
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import composeutils.ComposableLambdaUtils

/**
 * Wraps the file list content in TFTheme.
 */
class FilesScreenThemeContent(
    private val fragment: FileListFragment,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // When nothing changed and the composer is skipping, the previous output is kept instead
        // of recomposing.
        if (((changed and 0xb) == 0x2) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            TFTheme(
                false,
                ComposableLambdaUtils.composableLambda(composer, 1_896_839_217, FileListContentLambda(
                    fragment)),
                composer,
                48,
                1,
            )
        }
    }
}
