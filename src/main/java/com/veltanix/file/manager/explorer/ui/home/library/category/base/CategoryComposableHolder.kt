package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.veltanix.file.manager.explorer.widget.LoadingScreen

object CategoryComposableHolder {

    val contentLambda = composableLambdaInstance(-1488137670, false) { composer: Composer, int: Int ->
        if ((int and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            LoadingScreen(0L, composer, 0, 1)
        }
    }

}
