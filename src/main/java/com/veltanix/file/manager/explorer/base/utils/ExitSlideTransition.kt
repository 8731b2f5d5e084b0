package com.veltanix.file.manager.explorer.base.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideOutHorizontally

object ExitSlideTransition : (AnimatedContentTransitionScope<Int>) -> ExitTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<Int>): ExitTransition {
        // Slides out to a tenth of the width on the left over 450 ms, with no fade.
        return slideOutHorizontally(
            animationSpec = tween(450),
            targetOffsetX = NegativeTargetOffsetFraction,
        )
    }
}
