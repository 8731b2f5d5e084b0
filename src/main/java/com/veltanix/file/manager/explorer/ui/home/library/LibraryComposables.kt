package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.veltanix.file.manager.explorer.widget.NoPermissionPagePadded

object LibraryComposables {
    @JvmField
    val contentLambda = composableLambdaInstance(1578030880, false) { composer: Composer, changed: Int ->
        if ((changed and 0xb) != 2 || !composer.skipping) {
            NoPermissionPagePadded(composer, 0)
            return@composableLambdaInstance
        }
        composer.skipToGroupEnd()
    }
}
