package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composer
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import composelambda.ComposableLambdaUtils

class FilesScreenContent(private val fileListFragment: FileListFragment) :
    (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips this group when the changed flags allow it and the composer is skipping.
        if ((changed and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        // Wraps the file list content in TFTheme so the screen uses the app theme.
        TFTheme(
            false,
            ComposableLambdaUtils.composableLambda(
                composer,
                -1706492505,
                FileListScreenContent(fileListFragment)
            ),
            composer,
            48,
            1
        )
    }
}
