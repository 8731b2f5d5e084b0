/*
 * Holds the arguments for one switch row and renders it by passing the title, checked state,
 * enabled flag and click handler on to LineNumbersToggle.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.Composable

/**
 * Recomposition entry for a single switch setting item.
 */
class SwitchSettingItemContent(
    private val title: String,
    private val checked: Boolean,
    private val enable: Boolean,
    private val onClick: (Boolean) -> Unit,
    private val changed: Int,
    private val defaultFlags: Int
) {
    @Composable
    fun Content() {
        LineNumbersToggle(
            title,
            checked,
            enable,
            onClick
        )
    }
}
