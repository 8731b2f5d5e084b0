package com.veltanix.file.manager.explorer.ui.home

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

/**
 * Applies TFTheme around the home content so it renders with the app's styling.
 */
class HomeThemeContent(private val fragment: HomeFragment) {

    @Composable
    fun Content() {
        TFTheme {
            HomeContent(fragment)
        }
    }
}
