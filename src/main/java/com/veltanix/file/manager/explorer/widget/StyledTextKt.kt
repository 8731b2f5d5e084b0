/*
 * Wraps BasicText with the given color and alignment merged into the style, showing one ellipsized
 * line unless the caller changes overflow or maxLines.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun StyledText(
    text: String,
    color: Color,
    style: TextStyle,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    maxLines: Int = 1,
    onTextLayout: (TextLayoutResult) -> Unit = NoOpTextLayoutCallback
) {
    // Color and textAlign replace the style's own values: a style with Center and a null textAlign
    // ends up Unspecified, not Center.
    BasicText(
        text = text,
        modifier = modifier,
        style = style.copy(color = color, textAlign = textAlign ?: TextAlign.Unspecified),
        onTextLayout = onTextLayout,
        overflow = overflow,
        softWrap = true,
        maxLines = maxLines,
    )
}
