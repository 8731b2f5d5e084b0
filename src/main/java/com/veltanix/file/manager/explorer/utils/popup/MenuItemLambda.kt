/*
 * Holds the full argument set of one popup menu item and replays it into drawMenuItem each time
 * Content runs. Every field is fixed at construction, so repeated calls during recomposition draw
 * the same item.
 */
package com.veltanix.file.manager.explorer.utils.popup

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** 重组时用相同的参数再次调用 drawMenuItem。 */
class MenuItemLambda(
        private val drawableResId: Int,
        private val iconTintColor: Color,
        private val title: String,
        private val textTintColor: Color,
        private val textStyle: TextStyle,
        private val enabled: Boolean,
        private val itemPadding: PaddingValues,
        private val onClick: Function0<Unit>,
) {
  /** Draws the same menu item again with the captured arguments. */
  @Composable
  fun Content() {
    // Arguments are passed by name, so the two Color values cannot be swapped by a change in
    // drawMenuItem's parameter order.
    drawMenuItem(
        icon = drawableResId,
        iconTintColor = iconTintColor,
        label = title,
        textTintColor = textTintColor,
        textStyle = textStyle,
        enabled = enabled,
        itemPadding = itemPadding,
        onClick = onClick,
    );
  }
}
