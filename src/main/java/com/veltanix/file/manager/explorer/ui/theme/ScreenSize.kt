/*
 * Holds a screen's width and height in dp as a pair.
 */
package com.veltanix.file.manager.explorer.ui.theme

import androidx.compose.ui.unit.Dp

data class ScreenSize(
    val widthDp: Dp,
    val heightDp: Dp
)
