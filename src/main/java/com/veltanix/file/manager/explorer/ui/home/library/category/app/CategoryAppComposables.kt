package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.base.ui.rememberNavHeight
import com.veltanix.file.manager.explorer.base.ui.rememberNavPreferHeight
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.widget.LoadingScreen

/**
 * This content shows nothing but the loading screen.
 */
val appsContentLambda: @Composable () -> Unit = {
    LoadingScreen()
}

/**
 * The nav bar height states are created outside TFTheme and passed into the paste bar content.
 */
val screenContentLambda: @Composable () -> Unit = {
    val navHeight = rememberNavHeight()
    val navPreferHeight = rememberNavPreferHeight()
    TFTheme {
        AppTabBarHeightContent(navHeight = navHeight, navPreferHeight = navPreferHeight)()
    }
}
