package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry

/**
 * Navigation destination content for the text editor settings screen.
 */
class TextEditorScreenContent(
    private val activityVm: TextEditorViewModel
) : Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        view: AnimatedVisibilityScope,
        it: NavBackStackEntry,
        p2: Composer,
        p3: Int
    ) {
        // Scope and back stack entry are unused; the screen depends only on activityVm and the
        // Composer.
        TextEditorSettingsScreen(activityVm, p2, 8)
    }
}
