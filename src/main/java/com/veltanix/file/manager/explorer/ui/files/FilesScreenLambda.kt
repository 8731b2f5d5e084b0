package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.h_2
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class FilesScreenLambda(private val manager: FileListFragment) :
    kotlin.jvm.internal.Lambda<Unit>(2),
    Function2<h_2, Int, Unit> {

    override operator fun invoke(composer: h_2, changed: Int) {
        // With changed = 2, (2 and 0xb) xor 2 = 0, so content is rebuilt only if composer.q() is
        // false; changed = 3 always rebuilds.
        if (((changed and 0x0000000b) xor 0x00000002 != 0) || !composer.q()) {
            TFTheme {
                FilesScreenContent(manager);
            }
        } else {
            composer.t()
        }
    }

}
