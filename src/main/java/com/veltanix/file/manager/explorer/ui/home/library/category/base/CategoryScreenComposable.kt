/*
 * Hosts the category screen's bottom bar. It reads the remembered navigation height and preferred
 * height, then renders BottomBarComposable inside TFTheme, where the two heights are subtracted to
 * size the bar's offset.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.base.ui.rememberNavHeight
import com.veltanix.file.manager.explorer.base.ui.rememberNavPreferHeight
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class CategoryScreenComposable(private val fragment: CategoryListFragment<*>) {
    @Composable
    fun invoke() {
            val screenHeight = rememberNavPreferHeight()
            val barHeight = rememberNavHeight()

            TFTheme(
                false,
            ) {
                // barHeight goes in as navHeight and screenHeight as navPreferHeight; swapping
                // them flips the sign of the offset.
                BottomBarComposable(
                        barHeight,
                        screenHeight,
                        fragment
                    ).invoke()
            }
    }
}
