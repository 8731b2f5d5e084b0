package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry

/**
 * Navigation destination content for the text editor screen.
 */
class TextEditorRoute(
    private val navigationActions: TextEditorRouter,
    private val activityVm: TextEditorViewModel
) : Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        view: AnimatedVisibilityScope,
        it: NavBackStackEntry,
        p2: Composer,
        p3: Int
    ) {
        // Only the navigator from navigationActions is passed on; scope and back stack entry are
        // unused.
        TextEditorScreen(
            navigationActions.navigator,
            activityVm,
            p2, 64
        )
    }
}
