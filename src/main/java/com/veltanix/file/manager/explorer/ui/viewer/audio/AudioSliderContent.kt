package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.o_2

/**
 * Recomposition lambda that invokes [PlayerControls] again with its captured arguments.
 */
internal class AudioSliderContent(
  private val modifier: Modifier,
  private val errorText: String?,
  private val onSliderPositionChange: Function1<o_2, Unit?>,
  private val currSliderFractionProvider: Function0<Float?>,
  private val onSliderValueChange: Function1<kotlin.Float, Unit?>,
  private val onValueChangeFinished: Function0<Unit?>,
  private val currTimeStrProvider: Function0<String?>,
  private val totalTimeStrProvider: Function0<String?>,
  private val hasPrev: Boolean,
  private val hasNext: Boolean,
  private val playing: Boolean,
  private val controllerEnable: Boolean,
  private val onClickPrev: Function0<Unit?>,
  private val  onClickNext: Function0<Unit?>,
  private val onClickStart: Function0<Unit?>,
  private val changed: Int,
  private val changed1: Int,
  private val defaultBits: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * Re-runs PlayerControls with the arguments captured at first composition. The low bit of
   * changed is set on every restart so the call is not skipped. changed1 and defaultBits pass
   * through unchanged, so the two flag words must keep their order.
   */
  override fun invoke(composer: Composer, changedValue: Int) {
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
      composer,
      changed or 1,
      changed1,
      defaultBits,
    )
  }
}
