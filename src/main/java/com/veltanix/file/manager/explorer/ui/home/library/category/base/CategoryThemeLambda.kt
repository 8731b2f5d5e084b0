/*
 * Gives the category top bar its theme: each composition builds a new CategoryContentLambda for
 * the held fragment and runs it inside TFTheme, with false passed first.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class CategoryThemeLambda(val fragment: CategoryListFragment<*>) {
    /**
     * CategoryContentLambda, wrapped in TFTheme.
     */
    @Composable
    fun invoke() {
            TFTheme(
                false,
            ) { CategoryContentLambda(fragment).invoke() }
    }
}
