package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.base.ui.rememberHeightState
import com.veltanix.file.manager.explorer.base.ui.rememberOffsetState
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.widget.LoadingScreen

/**
 * This content shows nothing but the loading screen.
 */
val appsContentLambda: @Composable () -> Unit = {
    LoadingScreen()
}

/**
 * The offset and height states are created outside TFTheme and passed into the tab bar content.
 */
val screenContentLambda: @Composable () -> Unit = {
    val offsetState = rememberOffsetState()
    val heightState = rememberHeightState()
    TFTheme {
        AppTabBarHeightContent(offsetState = offsetState, stateHeight = heightState)
    }
}
