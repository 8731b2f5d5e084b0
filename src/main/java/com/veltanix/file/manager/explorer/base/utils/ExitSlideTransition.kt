/*
 * Supplies a navigation exit animation that slides content left by a tenth of its width over 450
 * ms, with no fade.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideOutHorizontally

object ExitSlideTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // tween(450) uses the default easing, unlike the linear fade of the enter transitions.
        return slideOutHorizontally(
            animationSpec = tween(450),
            targetOffsetX = NegativeTargetOffsetFraction,
        )
    }
}
