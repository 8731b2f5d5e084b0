/*
 * Holds the status bar height and navigation bar size in dp.
 */
package com.veltanix.file.manager.explorer.base.ui

import androidx.compose.ui.unit.DpRect

data class SystemBarSize(
    val statusDpHeight: Float,
    val navDpRect: DpRect,
    val navDpHeight: Float,
    val navPreferDpHeight: Float
)
