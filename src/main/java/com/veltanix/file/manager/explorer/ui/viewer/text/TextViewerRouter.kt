/*
 * Wraps the given NavHostController in a NavigateToSettings exposed as navigator.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.navigation.NavHostController

class TextViewerRouter(navController: NavHostController) {

    val navigator: NavigateToSettings = NavigateToSettings(navController)
}
