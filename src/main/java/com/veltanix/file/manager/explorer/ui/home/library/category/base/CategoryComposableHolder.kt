/*
 * Holds one shared composable lambda whose whole content is the loading screen.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.widget.LoadingScreen

object CategoryComposableHolder {

    val contentLambda: @Composable () -> Unit = {
        LoadingScreen()
    }

}
