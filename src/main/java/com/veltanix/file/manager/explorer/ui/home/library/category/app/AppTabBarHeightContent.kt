package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.veltanix.file.manager.explorer.widget.pastor.pasteBar

class AppTabBarHeightContent(
    navHeight: State<Float>,
    navPreferHeight: State<Float>,
) {
    private val navHeight: State<Float> = navHeight
    private val navPreferHeight: State<Float> = navPreferHeight

    @Composable
    operator fun invoke() {
        pasteBar(
            extraPaddingBottom = navHeight.value - navPreferHeight.value,
        )
    }
}
