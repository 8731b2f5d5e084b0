package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.runtime.Composer
import androidx.compose.runtime.d0_2
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import compose.ComposableLambdaUtils
import kotlin.jvm.internal.Lambda

class AppThemedContent(
    private val fragment: CategoryAppFragment,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if ((changed and 0xB) == 0x2 && composer.q()) {
            composer.t()
        } else {
            d0_2.a_5
            TFTheme(

                false,
                ComposableLambdaUtils.composableLambda(composer, -0x2e9c5e9d, AppListContent(fragment)),
                composer,
                0x30,
                0x1
            )
        }
    }
}
