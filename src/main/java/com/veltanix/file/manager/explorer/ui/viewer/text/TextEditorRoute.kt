/*
 * Navigation destination wrapper that renders the text editor screen from two values captured at
 * construction: the router's navigator and the activity view model, which the screen receives
 * unchanged.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Navigation destination content for the text editor screen.
 */
class TextEditorRoute(
    private val navigationActions: TextViewerRouter,
    private val activityVm: TextEditorActivityViewModel
) {
    @Composable
    fun Content(
        view: AnimatedVisibilityScope,
        it: NavBackStackEntry
    ) {
        TextEditorScreen(
            navigationActions.navigator,
            activityVm
        )
    }
}
