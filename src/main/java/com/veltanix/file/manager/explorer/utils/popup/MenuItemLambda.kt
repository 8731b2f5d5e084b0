package com.veltanix.file.manager.explorer.utils.popup

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.TextStyle
import kotlin.jvm.internal.Lambda

/** 重组时用相同的参数再次调用 drawMenuItem。 */
class MenuItemLambda(
        private val drawableResId: Int,
        private val iconTintColor: Long,
        private val title: String,
        private val textTintColor: Long,
        private val textStyle: TextStyle,
        private val enabled: Boolean,
        private val itemPadding: PaddingValues,
        private val onClick: Function0<Unit>,
        private val changed: Int,
        private val defaultMask: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
  /**
   * The Int argument is ignored. The captured changed mask is always reused with its lowest bit
   * set, so every restart sends the same flags whatever the composer passes.
   */
  override fun invoke(p1: Composer, p2: Int) {
    PopupMenus.drawMenuItem(
        drawableResId = drawableResId,
        iconTintColor = iconTintColor,
        title = title,
        textTintColor = textTintColor,
        textStyle = textStyle,
        enabled = enabled,
        itemPadding = itemPadding,
        onClick = onClick,
        composer = p1,
        changed = changed or 1,
        defaultMask = defaultMask
    );
  }
}
