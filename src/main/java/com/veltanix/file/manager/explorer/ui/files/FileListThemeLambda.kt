package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

/**
 * Theme provider lambda for the file list.
 * @param fragment The parent fragment
 */
class FileListThemeLambda(
    private val fragment: ChooseFileFragment
) {

    @Composable
    operator fun invoke() {
        TFTheme(
            false,
        ) {
            ChooseFileListComposable(fragment)()
        }
    }
}
