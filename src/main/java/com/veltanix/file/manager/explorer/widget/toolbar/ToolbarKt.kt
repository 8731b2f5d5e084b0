/*
 * Compose toolbar with a 56 dp row holding a back icon button, a one-line title and a trailing
 * slot for caller actions, drawn over a full-width background column with optional top padding.
 * Back taps go to the caller's callback when one is given, otherwise to the hosting activity's
 * back dispatcher.
 */
package com.veltanix.file.manager.explorer.widget.toolbar

import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.widget.TfButton

/**
 * Title and color defaults are read from string resources and the theme locals during composition
 * at the call site. The caller's modifier is applied to the inner row, not to the outer background
 * column.
 */
@Composable
fun toolbar(
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.app_name),
    @DrawableRes iconRes: Int = 0,
    background: Color = LocalColors.current.backgroundGray,
    tint: Color = LocalColors.current.iconTint,
    rippleColor: Color = LocalColors.current.rippleColor,
    topSpace: Float = 0f,
    onBackPressed: (() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit = {}
) {
    // The as? cast yields null when the context is not a ComponentActivity, and then the default
    // back action does nothing.
    val context = LocalContext.current as? ComponentActivity
    // topSpace is read as dp, so 24f adds 24.dp of background above the 56.dp row, giving 80.dp in
    // total.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(background)
            .clickable(enabled = false) { }
            .padding(top = topSpace.dp)
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(start = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 0 means no custom icon was given, fall back to the default back arrow
            TfButton(
                width = 48.dp, height = 48.dp,
                icon = if (iconRes == 0) R.drawable.app_svg_back else iconRes,
                iconWidth = 24.dp, iconHeight = 24.dp, tint = tint, rippleColor = rippleColor,
                onClick = {
                    if (onBackPressed != null) {
                        // A given callback replaces the dispatcher call entirely; the return skips
                        // it.
                        onBackPressed.invoke()
                        return@TfButton
                    }
                    context?.onBackPressedDispatcher?.onBackPressed()
                },
            )
            // The weight makes the title take all width left over after the 48 dp button and the
            // action row, so a long title ellipsizes rather than pushing the actions out of view.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, true)
                    .padding(end = 8.dp)
                    .align(Alignment.CenterVertically),
                text = title,
                color = tint,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = LocalTypography.current.textStyleHeadToolbar
            )
            Row(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
            ) {
                // Caller actions run in this row's scope and sit at the end, after the title.
                content.invoke(this)
            }
        }
    }
}
