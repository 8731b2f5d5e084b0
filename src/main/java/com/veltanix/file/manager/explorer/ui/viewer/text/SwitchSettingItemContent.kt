package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.Composer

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
) : Function2<Composer, Int, Unit> {
    override fun invoke(it: Composer, p1: Int) {
        // p1 is ignored; the captured changed value is passed on with its lowest bit set.
        LineNumbersToggle(
            title,
            checked,
            enable,
            onClick,
            it,changed or 1,
            defaultFlags
        )
    }
}
