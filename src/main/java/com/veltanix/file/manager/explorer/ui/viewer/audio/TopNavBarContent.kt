package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.animation.core.k0_2
import androidx.compose.foundation.layout.y0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.d0_2
import androidx.compose.ui.Modifier
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.TFColors
import com.veltanix.file.manager.explorer.widget.TfButton
import app.filetype.FileAction

/**
 * Action icons of the top navigation bar: the play-list button and the overflow menu button.
 */
internal class TopNavBarContent(
  private val enable: Boolean,
  private val onCLickPlayList: Function0<kotlin.Unit?>,
  private val dirty: Int,
  private val showMenuPop: Function0<kotlin.Unit?>,
  private val menuPopExpand: Boolean,
  private val dismissMenuPop: Function0<kotlin.Unit?>,
  private val menuList: MutableList<FileAction?>,
  private val onClickPop: kotlin.jvm.functions.Function1<FileAction?, Unit?>,
) : kotlin.jvm.functions.Function3<y0_2, Composer, Int, Unit> {
  override fun invoke(scope: y0_2, composer: Composer, intValue: Int) {
    // Skips the body when the masked flags equal 16 and the composer allows skipping.
    if ((intValue and 0x51) == 16 && composer.q()) {
      composer.t()
    } else {
      d0_2.a_5
      // Each button is 40 with a 24 icon, leaving 8 of space on every side: (40 - 24) / 2.
      val iconSize = 40f
      val iconInnerSize = 24f
      // Each colour read sits in its own group with a fixed key. Every e must stay paired with a
      // D, and the two keys must stay distinct.
      composer.e(632700945)
      val playColor =
        if (enable) {
          (composer.G(LocalColors) as TFColors).iconTint
        } else {
          // When disabled, a fixed colour replaces the theme tint.
          k0_2.g(4291612110L)
        }
      composer.D()
      TfButton(
        null,
        iconSize,
        iconSize,
        R.drawable.app_svg_play_list,
        iconInnerSize,
        iconInnerSize,
        playColor,
        false,
        0L,
        enable,
        null,
        onCLickPlayList,
        null,
        composer,
        ((dirty shl 21) and 0x70000000) or 0x361b0,
        (dirty shr 15) and 0x70,
        5505,
      )
      // Of the four padding values only the third is non-zero, adding 8f beside the menu button.
      val modifier =
        z7.a_2.i0(
          Modifier,
          0f,
          0f,
          8f,
          0f,
          11,
        )
      composer.e(632701393)
      val menuColor =
        if (enable) {
          (composer.G(LocalColors) as TFColors).iconTint
        } else {
          k0_2.g(4291612110L)
        }
      composer.D()
      // The popup content is remembered under a fixed key and receives the same dirty flags, so it
      // recomposes together with this bar.
      val menuContent =
        z7.a_2.D(
          composer,
          1238077832,
          MenuPopContent(
            menuPopExpand,
            dismissMenuPop,
            menuList,
            onClickPop,
            dirty,
          ),
        )
      // Both flag words are derived from dirty, so they must follow any reordering of this class's
      // arguments.
      TfButton(
        modifier,
        iconSize,
        iconSize,
        R.drawable.app_svg_menu_bottom_more,
        iconInnerSize,
        iconInnerSize,
        menuColor,
        false,
        0L,
        enable,
        null,
        showMenuPop,
        menuContent,
        composer,
        ((dirty shl 21) and 0x70000000) or 0x361b6,
        ((dirty shr 9) and 0x70) or 0x180,
        1408,
      )
    }
  }
}
