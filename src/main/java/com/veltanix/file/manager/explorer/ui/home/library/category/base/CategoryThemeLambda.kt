package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.runtime.d0_2
import androidx.compose.runtime.h_2
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import composeutil.ComposableLambdas
import kotlin.jvm.internal.Lambda

class CategoryThemeLambda(val fragment: CategoryListFragment<CategoryListViewModel>) : Lambda<Unit>(2), Function2<h_2, Int, Unit> {
    override fun invoke(composer: h_2, changed: Int) {
        // The check on changed and composer.q() works as in CategoryContentLambda. When it passes,
        // CategoryContentLambda is wrapped in TFTheme. Otherwise only composer.t() runs.
        if ((changed and 0xB) != 2 || !composer.q()) {
            val composeMarker = d0_2.a_5
            TFTheme(
                false,
                ComposableLambdas.composableLambda(composer, 108820363, CategoryContentLambda(fragment)),
                composer,
                48,
                1
            )
            return
        }
        composer.t()
    }
}
