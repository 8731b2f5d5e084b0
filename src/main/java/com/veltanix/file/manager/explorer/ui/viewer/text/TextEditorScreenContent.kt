package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Navigation destination content for the text editor settings screen.
 */
class TextEditorScreenContent(
    private val activityVm: TextEditorActivityViewModel
) {
    @Composable
    fun Content(
        view: AnimatedVisibilityScope,
        it: NavBackStackEntry
    ) {
        // Scope and back stack entry are unused; the screen depends only on activityVm.
        TextEditorSettingsScreen(activityVm)
    }
}
