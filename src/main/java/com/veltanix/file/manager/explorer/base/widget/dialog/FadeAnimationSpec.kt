/*
 * Gives a Boolean transition segment a 250-millisecond tween for its Float animations, whichever
 * direction it moves.
 */
package com.veltanix.file.manager.explorer.base.widget.dialog

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

val FadeAnimationSpec: @Composable Transition.Segment<Boolean>.() -> FiniteAnimationSpec<Float> = {
    when {
        false isTransitioningTo true -> tween(250)
        else -> tween(250)
    }
}
