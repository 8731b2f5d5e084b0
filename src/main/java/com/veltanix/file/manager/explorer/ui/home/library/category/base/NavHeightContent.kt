/*
 * Shows the paste bar, which is wired to PasteHereAction.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.veltanix.file.manager.explorer.widget.pastor.pasteBar

@Composable
fun CategoryListFragment<*>.NavHeightContent(navHeight: State<Float>, navPreferHeight: State<Float>) {
    // The extra bottom padding is the difference between the two heights; for example, 80 minus 56
    // gives 24.
    pasteBar(
        onClickPaste = PasteHereAction,
        extraPaddingBottom = (navHeight.value - navPreferHeight.value)
    )
}
