/*
 * StyledText's default onTextLayout; it ignores each TextLayoutResult it is given, doing nothing.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.ui.text.TextLayoutResult

internal object NoOpTextLayoutCallback : (TextLayoutResult) -> Unit {
    override fun invoke(textLayoutResult: TextLayoutResult) = Unit
}
