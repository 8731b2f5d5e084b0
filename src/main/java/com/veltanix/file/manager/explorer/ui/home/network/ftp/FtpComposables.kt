/*
 * Holds three reusable composable icons. Each draws a 24dp image from a drawable, followed by a
 * 10dp horizontal spacer. Two draw the exchange drawable untinted, and one draws the upload
 * drawable tinted with the theme's icon colour taken from LocalColors.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors

object FtpComposables {
    /**
     * The image has a null content description, so accessibility services treat it as decorative.
     */
    val exchangeIcon: @Composable () -> Unit = {
        val painter = painterResource(R.drawable.app_svg_exchange)
        val modifier = Modifier
        Image(
            painter, null, modifier.size(24.dp)
        )
        Spacer(
            modifier.width(10.dp)
        )
    }

    /**
     * The tint is read from LocalColors.current during composition, so it follows the active
     * theme's iconTint.
     */
    val uploadIcon: @Composable () -> Unit = {
        val painter = painterResource(R.drawable.app_svg_file_upload)
        val modifier = Modifier
        val sizedModifier = modifier.size(24.dp)
        val iconTint = LocalColors.current.iconTint
        // Tints the icon with the theme colour (SrcIn blending)
        val colorFilter = ColorFilter.tint(iconTint)
        Image(
            painter, null, sizedModifier,
            colorFilter = colorFilter
        )
        Spacer(
            modifier.width(10.dp)
        )
    }

    /**
     * Draws the same as exchangeIcon, with no tint.
     */
    val exchangeIconAlt: @Composable () -> Unit = {
        val painter = painterResource(R.drawable.app_svg_exchange)
        val modifier = Modifier
        Image(
            painter, null, modifier.size(24.dp)
        )
        Spacer(
            modifier.width(10.dp)
        )
    }
}
