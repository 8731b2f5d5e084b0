/*
 * Supplies a navigation enter animation that slides in from the right over 450 ms, starting a
 * tenth of the width away. It also fades in over 83 ms after a 50 ms delay.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally

object EnterSlideTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // plus runs both animations together, so the fade is done long before the slide.
        return fadeIn(
            animationSpec = tween(83, delayMillis = 50, easing = LinearEasing),
        ).plus(
            slideInHorizontally(animationSpec = tween(450), initialOffsetX = PositiveOffsetFraction)
        )
    }
}
