package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composer
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import kotlin.jvm.internal.Lambda

/**
 * Theme provider lambda for the file list.
 * @param fragment The parent fragment
 */
class FileListThemeLambda(
    private val fragment: ChooseFileFragment
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Composes the theme unless the composer is skipping and the masked change flags equal 2;
        // a skipped call must still close its group.
        if ((changed and 0x0b) != 2 || !composer.skipping) {
            TFTheme(
                false,
                z7.a_2.D(composer, 1393974601, ChooseFileListComposable(fragment)),
                composer,
                48,
                1
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
