/*
 * Snapshot of one PlayerControls call. The slider fraction and both time strings are stored as
 * functions, so their values are read whenever PlayerControls calls them, not when this object is
 * built. The flags, the error text and the modifier stay exactly as captured.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates


/**
 * Recomposition lambda that invokes [PlayerControls] again with its captured arguments.
 */
internal class AudioSliderContent(
  private val modifier: Modifier,
  private val errorText: String?,
  private val onSliderPositionChange: Function1<LayoutCoordinates, Unit>,
  private val currSliderFractionProvider: Function0<Float>,
  private val onSliderValueChange: Function1<kotlin.Float, Unit>,
  private val onValueChangeFinished: Function0<Unit>,
  private val currTimeStrProvider: Function0<String>,
  private val totalTimeStrProvider: Function0<String>,
  private val hasPrev: Boolean,
  private val hasNext: Boolean,
  private val playing: Boolean,
  private val controllerEnable: Boolean,
  private val onClickPrev: Function0<Unit>,
  private val  onClickNext: Function0<Unit>,
  private val onClickStart: Function0<Unit>,
) {
  /**
   * Re-runs PlayerControls with the arguments captured at first composition.
   */
  @Composable
  operator fun invoke() {
    // Arguments are passed by position, so their order must match PlayerControls' parameter list.
    // Swapping two parameters of the same type, such as hasPrev and hasNext, would still compile.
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
      controllerEnable,
      onClickPrev,
      onClickNext,
      onClickStart,
    )
  }
}
