package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.runtime.Composer
import app.filetype.FileAction

/**
 * Recomposition lambda that invokes [AudioToolbar] again with its captured arguments.
 */
internal class TopNavBarLambda(
  private val title: String,
  private val menuPopExpand: Boolean,
  private val enable: Boolean,
  private val menuList: MutableList<FileAction?>,
  private val showMenuPop: Function0<Unit>,
  private val dismissMenuPop: Function0<Unit>,
  private val onCLickPlayList: Function0<Unit>,
  private val onClickPop: Function1<FileAction?, Unit>,
  private val changed: Int,
  private val defaultBits: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * Re-invokes AudioToolbar with the captured arguments. The low bit of changed is set on every
   * restart so the call is not skipped, and defaultBits is passed through unchanged.
   */
  override fun invoke(composer: Composer, changedValue: Int) {
    com.veltanix.file.manager.explorer.ui.viewer.audio.AudioToolbar(
      title,
      menuPopExpand,
      enable,
      menuList,
      showMenuPop,
      dismissMenuPop,
      onCLickPlayList,
      onClickPop,
      composer,
      changed or 1,
      defaultBits,
    )
  }
}
