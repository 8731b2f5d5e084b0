/*
 * Shows the paste bar using the difference of two height states, for example 120 minus 56 gives
 * 64. Both values are read inside the composable, so it recomposes when either changes.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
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
            Modifier,
            navHeight.value - navPreferHeight.value,
        )
    }
}
