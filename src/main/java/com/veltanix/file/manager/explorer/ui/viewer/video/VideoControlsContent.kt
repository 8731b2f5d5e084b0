package com.veltanix.file.manager.explorer.ui.viewer.video

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Wraps one PlayerControls call so it can be passed around and invoked as a (Composer?, Int)
 * function.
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
    private val changed: Int,
    private val changed1: Int,
    private val defaultFlags: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * The values passed on come from construction, so every call draws the same controls.
     */
    override fun invoke(composer: Composer?, changedFlags: Int) {
        // The lowest bit of changed is always set before passing it on; changed1 and defaultFlags
        // are forwarded as given.
        PlayerControls(
            modifier = modifier,
            errorText = errorText,
            onSliderPositionChange = onSliderPositionChange,
            currSliderFractionProvider = currSliderFractionProvider,
            onSliderValueChange = onSliderValueChange,
            onValueChangeFinished = onValueChangeFinished,
            currTimeStrProvider = currTimeStrProvider,
            totalTimeStrProvider = totalTimeStrProvider,
            hasPrev = hasPrev,
            hasNext = hasNext,
            playing = playing,
            onClickPrev = onClickPrev,
            onClickNext = onClickNext,
            onClickStart = onClickStart,
            onClickRotateScreen = onClickRotateScreen,
            minWindowWidth = minWindowWidth,
            composer,
            changed or 1,
            changed1,
            defaultFlags
        )
    }
}
