/*
 * Draws the empty-connection placeholder: a full-screen box in the theme background colour holding
 * an icon above a prompt string, set a little above centre. Colours and text style come from the
 * LocalColors and LocalTypography composition locals.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

@Composable
fun Content() {
    // The empty clickable makes the box take taps so they don't reach content beneath it. The
    // vertical bias of -0.236 puts the column at (1 - 0.236) / 2 = 0.382 of the free height from
    // the top, so 382px when 1000px is free.
    Box(
        modifier = Modifier
            .background(LocalColors.current.background)
            .fillMaxSize()
            .clickable { },
        contentAlignment = BiasAlignment(0.0f, -0.236f)
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription makes accessibility services treat the icon as decorative,
            // leaving the text below to carry the meaning.
            Image(
                painter = painterResource(R.drawable.app_svg_icon_empty_connection),
                contentDescription = null,
                modifier = Modifier
                    .size(60.dp, 63.dp)
            )
            Text(
                text = stringResource(R.string.app_Create_a_new_connect),
                modifier = Modifier.padding(top = 4.dp),
                color = LocalColors.current.font2,
                style = LocalTypography.current.textStyleContent2
            )
        }
    }
}
