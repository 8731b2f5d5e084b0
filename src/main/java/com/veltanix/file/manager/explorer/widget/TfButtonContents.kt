/*
 * Holds button bodies as stored row-scoped composable lambdas, each drawing one line of text from
 * a string resource in the theme's TextMediumButton1 style, recoloured white. The RowScope
 * receiver is what makes Modifier.align with a vertical alignment available, so these bodies only
 * work in a row-based content slot such as a button's.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

internal object TfButtonContents {
    /**
     * Shows R.string.app_Grant_File_Access; copy keeps the theme's font settings and overrides
     * only the colour.
     */
    val grantFileAccessContent: @Composable RowScope.() -> Unit = {
        BasicText(
            stringResource(R.string.app_Grant_File_Access),
            Modifier.align(Alignment.CenterVertically),
            LocalTypography.current.TextMediumButton1.copy(color = Color.White),
        )
    }
    /**
     * Shows R.string.app_Grant, vertically centred in the row.
     */
    val grantContent: @Composable RowScope.() -> Unit = {
        BasicText(
            stringResource(R.string.app_Grant),
            Modifier.align(Alignment.CenterVertically),
            LocalTypography.current.TextMediumButton1.copy(color = Color.White),
        )
    }
    /**
     * Same body as grantContent, held as a separate lambda instance.
     */
    val grantContentAlt: @Composable RowScope.() -> Unit = {
        BasicText(
            stringResource(R.string.app_Grant),
            Modifier.align(Alignment.CenterVertically),
            LocalTypography.current.TextMediumButton1.copy(color = Color.White),
        )
    }
}
