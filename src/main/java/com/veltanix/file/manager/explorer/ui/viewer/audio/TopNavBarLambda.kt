/*
 * Keeps the toolbar's title, menu state and callbacks so that AudioToolbar can be called again
 * with them. menuPopExpand and enable are fixed per instance, so new values need a new instance.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.runtime.Composable
import app.filetype.FileAction

/**
 * Recomposition lambda that invokes [AudioToolbar] again with its captured arguments.
 */
internal class TopNavBarLambda(
  private val title: String,
  private val menuPopExpand: Boolean,
  private val enable: Boolean,
  private val menuList: List<FileAction>,
  private val showMenuPop: Function0<Unit>,
  private val dismissMenuPop: Function0<Unit>,
  private val onCLickPlayList: Function0<Unit>,
  private val onClickPop: Function1<FileAction, Unit>,
) {
  /**
   * Re-invokes AudioToolbar with the captured arguments.
   */
  @Composable
  operator fun invoke() {
    // Arguments are passed by position. showMenuPop, dismissMenuPop and onCLickPlayList share one
    // type, so their order must match AudioToolbar's.
    com.veltanix.file.manager.explorer.ui.viewer.audio.AudioToolbar(
      title,
      menuPopExpand,
      enable,
      menuList,
      showMenuPop,
      dismissMenuPop,
      onCLickPlayList,
      onClickPop,
    )
  }
}
