package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.SliderColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Holds every SliderBody argument so the same call can be made again. Fields are fixed at
 * construction, so a new call draws the captured position and ticks; new values need a new
 * instance.
 */
class SliderBodyWrapper(
    private val enabled: Boolean,
    private val positionFraction: Float,
    private val tickFractions: List<Float>,
    private val colors: SliderColors,
    private val width: Float,
    private val interactionSource: MutableInteractionSource,
    private val trackHeight: Float,
    private val thumbRadius: Float,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        SliderBody(
            /* enabled = */
            this.enabled,
            /* positionFraction = */
            this.positionFraction,
            /* tickFractions = */
            this.tickFractions,
            /* colors = */
            this.colors,
            /* width = */
            this.width,
            /* interactionSource = */
            this.interactionSource,
            /* trackHeight = */
            this.trackHeight,
            /* thumbRadius = */
            this.thumbRadius,
            /* modifier = */
            this.modifier,
        )
    }
}
