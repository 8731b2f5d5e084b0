/*
 * Stores every argument for a single PlayerControls call and replays them unchanged each time it
 * is invoked. The only conversion is minWindowWidth, which is held as a plain float and turned
 * into dp at call time. Slider and time values arrive as provider lambdas, such as
 * SliderFractionProvider and CurrentTimeStringProvider, so their values are read only when
 * PlayerControls calls them.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp

/**
 * Wraps one PlayerControls call so it can be passed around and invoked as a composable.
 */
class VideoControlsContent(
    private val modifier: Modifier,
    private val errorText: String,
    private val onSliderPositionChange: (LayoutCoordinates) -> Unit,
    private val currSliderFractionProvider: () -> Float,
    private val onSliderValueChange: (Float) -> Unit,
    private val onValueChangeFinished: () -> Unit,
    private val currTimeStrProvider: () -> String,
    private val totalTimeStrProvider: () -> String,
    private val hasPrev: Boolean,
    private val hasNext: Boolean,
    private val playing: Boolean,
    private val onClickPrev: () -> Unit,
    private val onClickNext: () -> Unit,
    private val onClickStart: () -> Unit,
    private val onClickRotateScreen: () -> Unit,
    private val minWindowWidth: Float,
) {
    @Composable
    operator fun invoke() {
        // Arguments are passed by position, so their order must match the PlayerControls parameter
        // order exactly. Swapping two lambdas of the same type, such as onClickPrev and
        // onClickNext, would still compile but would wire the wrong buttons.
        PlayerControls(
            modifier,
            errorText,
            onSliderPositionChange,
            currSliderFractionProvider,
            onSliderValueChange,
            onValueChangeFinished,
            currTimeStrProvider,
            totalTimeStrProvider,
            hasPrev,
            hasNext,
            playing,
            onClickPrev,
            onClickNext,
            onClickStart,
            onClickRotateScreen,
            minWindowWidth.dp,
        )
    }
}
