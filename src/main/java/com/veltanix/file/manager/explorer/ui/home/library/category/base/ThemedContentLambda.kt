/*
 * Composable lambda that remembers the navigation heights and draws NavHeightContent inside
 * TFTheme.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.base.ui.rememberNavHeight
import com.veltanix.file.manager.explorer.base.ui.rememberNavPreferHeight
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

val CategoryListFragment<*>.ThemedContentLambda: @Composable () -> Unit
    get() = {
        val preferHeight = rememberNavPreferHeight()
        val height = rememberNavHeight()
        TFTheme {
            // The State objects are passed instead of their values, so NavHeightContent reads them
            // itself and picks up later changes.
            NavHeightContent(height, preferHeight)
        }
    }
