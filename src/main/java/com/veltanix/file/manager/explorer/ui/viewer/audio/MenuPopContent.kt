package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.foundation.layout.g_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.d0_2
import com.veltanix.file.manager.explorer.utils.popup.PopupMenu
import app.filetype.FileAction

/**
 * Composable content of the overflow menu button: shows the popup menu.
 */
internal class MenuPopContent(
  private val menuPopExpand: Boolean,
  private val dismissMenuPop: kotlin.jvm.functions.Function0<Unit?>,
  private val menuList: MutableList<FileAction?>,
  private val onClickPop: kotlin.jvm.functions.Function1<FileAction?, Unit?>,
  private val dirty: Int,
) : kotlin.jvm.functions.Function3<g_2, Composer, Int, Unit> {
  override fun invoke(scope: g_2, composer: Composer, intValue: Int) {
    // When the masked flags equal 16 and the composer allows skipping, the whole body is skipped.
    if ((intValue and 0x51) == 16 && composer.q()) {
      composer.t()
    } else {
      d0_2.a_5
      // PopupMenu's flag words are shifted out of dirty so each argument's change state lands
      // where PopupMenu expects it. Any change to argument order must update these shifts.
      PopupMenu(
        menuPopExpand,
        androidx.compose.ui.a_2.a_3.c,
        a1.d.m(-5, 5),
        0L,
        null,
        0L,
        null,
        dismissMenuPop,
        menuList,
        null,
        onClickPop,
        composer,
        0x80001b0 or ((dirty shr 3) and 14) or ((dirty shl 6) and 0x1c00000),
        (dirty shr 21) and 14,
        632,
      )
    }
  }
}
