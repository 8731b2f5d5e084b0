package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import com.veltanix.file.manager.explorer.base.ui.BaseComposeUtils
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class CategoryScreenComposable(private val fragment: CategoryListFragment<CategoryListViewModel>) :
    (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val screenHeight = BaseComposeUtils.rememberNavPreferHeight(composer)
            val barHeight = BaseComposeUtils.rememberNavHeight(composer)

            TFTheme(
                false,
                composableLambda(
                    composer = composer,
                    key = 455090061,
                    tracked = true,
                    block = BottomBarComposable(
                        barHeight,
                        screenHeight,
                        fragment
                    )
                ),
                composer,
                48,
                1
            )
        }
    }
}
