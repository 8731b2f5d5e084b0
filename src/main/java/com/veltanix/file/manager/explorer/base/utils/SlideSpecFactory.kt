/*
 * Slides the exit content horizontally over 450 ms by a tenth of the width, for example 108 px at
 * 1080, moving right.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideOutHorizontally

val SlideSpecFactory: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutHorizontally(
        animationSpec = tween(450),
        targetOffsetX = OffsetXScale
    )
}
