/*
 * Builds the settings page as a composable lambda with a BoxScope receiver. The page is a toolbar
 * over three rounded cards stacked in a full-size Column. The caller's MutableState and State are
 * read through property delegates inside the lambda, so each change to them recomposes the page.
 * The hidden-files switch writes its toggles back to the caller's MutableState. The language and
 * about cards do no work of their own: a tap only calls the navigation callback that was passed
 * in.
 */
package com.veltanix.file.manager.explorer.ui.setting

import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar

/**
 * Content of the settings scaffold: a toolbar followed by the
 * "show hidden files", "language" and "about" cards.
 */
internal fun settingsScreenContent(
    openLanguageScreen: () -> Unit,
    openAboutScreen: () -> Unit,
    showHiddenFilesDelegate: MutableState<Boolean>,
    currLanguageDisplayNameDelegate: State<String>,
): @Composable BoxScope.(SystemBarSize) -> Unit = {
    val showHiddenFiles by showHiddenFilesDelegate
    val currLanguageDisplayName by currLanguageDisplayNameDelegate

    val cardPadding = 20.dp
    val cornerRadius = 10.dp
    val iconPadding = 16.dp
    val iconEndPadding = 8.dp

    Column(modifier = Modifier.fillMaxSize()) {
        // The toolbar is the Column's first child, so it stays above the cards. Its title is
        // resolved from resources during composition, so it follows the current locale.
        toolbar(
            title = stringResource(id = R.string.app_Settings)
        )

        // Show hidden files
        Row(
            modifier = Modifier
                .padding(start = cardPadding, top = cardPadding, end = cardPadding)
                .clip(RoundedCornerShape(cornerRadius))
                .background(LocalColors.current.background)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon reuses cardPadding as its size, so it is 20dp square. With 16dp above and
            // below, it makes the Row at least 52dp tall, since a Row takes the height of its
            // tallest child.
            Image(
                painter = painterResource(id = R.drawable.app_svg_hidden_file),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = iconPadding, top = iconPadding, end = iconEndPadding, bottom = iconPadding)
                    .size(cardPadding),
            )
            // The label has no weight, so it measures at its natural width. That leaves the rest
            // of the row for the Spacer.
            Text(
                text = stringResource(id = R.string.app_Show_hidden_files),
                color = LocalColors.current.font1,
                style = LocalTypography.current.textStyleContent2,
            )
            // This is the row's only weighted child, so it takes all the leftover width. That
            // pushes the switch to the card's end edge.
            Spacer(modifier = Modifier.weight(1f))
            // The switch reads and writes the same MutableState, so its owner sees each toggle
            // directly. This card has no clickable modifier, so only the switch changes the value.
            // ShowHiddenFilesChangedHandler also sets GlobalVar, the value the file lists read.
            Switch(
                checked = showHiddenFiles,
                onCheckedChange = ShowHiddenFilesChangedHandler(showHiddenFilesDelegate),
                modifier = Modifier.padding(end = cornerRadius),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = LocalColors.current.primary600,
                    checkedTrackColor = LocalColors.current.primary600,
                ),
            )
        }

        // Language
        Row(
            modifier = Modifier
                .padding(start = cardPadding, top = cornerRadius, end = cardPadding)
                .clip(RoundedCornerShape(cornerRadius))
                .background(LocalColors.current.background)
                .fillMaxWidth()
                .clickable(onClick = openLanguageScreen),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The padding matches the first card, so the three icons line up in one column, 36dp
            // from the screen edge (20dp outside the card plus 16dp inside). This card's top
            // padding is cornerRadius, not cardPadding, so cards after the first sit 10dp apart.
            // The clip comes before clickable, so the press ripple stays inside the rounded shape.
            Image(
                painter = painterResource(id = R.drawable.app_svg_settings_language),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = iconPadding, top = iconPadding, end = iconEndPadding, bottom = iconPadding)
                    .size(cardPadding),
            )
            // The label uses font1 and textStyleContent2, the same as the other two card titles,
            // so all three read as one list.
            Text(
                text = stringResource(id = R.string.app_Language),
                color = LocalColors.current.font1,
                style = LocalTypography.current.textStyleContent2,
            )
            // Pushes the current language name and the arrow to the end of the card, after the
            // label.
            Spacer(modifier = Modifier.weight(1f))
            // Shows the delegated State's current value and recomposes when the caller updates it.
            // The font2 colour and textStyleComment1 style mark it as a secondary value next to
            // the font1 label.
            Text(
                text = currLanguageDisplayName,
                color = LocalColors.current.font2,
                style = LocalTypography.current.textStyleComment1,
            )
            // The 2dp start padding keeps the arrow just clear of the language name. The end
            // padding of cornerRadius (10dp) matches the switch's end padding, so trailing items
            // end at the same inset in every card.
            Image(
                painter = painterResource(id = R.drawable.app_svg_settings_arrow),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 2.dp, end = cornerRadius)
                    .size(cardPadding),
            )
        }

        // About
        Row(
            modifier = Modifier
                .padding(start = cardPadding, top = cornerRadius, end = cardPadding)
                .clip(RoundedCornerShape(cornerRadius))
                .background(LocalColors.current.background)
                .fillMaxWidth()
                .clickable(onClick = openAboutScreen),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The about card repeats the language card's layout: same outer padding, clip,
            // background and clickable order. The only difference is which callback a tap invokes.
            Image(
                painter = painterResource(id = R.drawable.app_svg_settings_about),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = iconPadding, top = iconPadding, end = iconEndPadding, bottom = iconPadding)
                    .size(cardPadding),
            )
            // The title is resolved from string resources, so it changes with the app locale like
            // the other labels.
            Text(
                text = stringResource(id = R.string.app_About),
                color = LocalColors.current.font1,
                style = LocalTypography.current.textStyleContent2,
            )
            // Takes the spare width so the arrow sits at the card's end edge.
            Spacer(modifier = Modifier.weight(1f))
            // This arrow has no start padding because no value text comes before it, and the
            // Spacer already separates it from the label.
            Image(
                painter = painterResource(id = R.drawable.app_svg_settings_arrow),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = cornerRadius)
                    .size(cardPadding),
            )
        }
    }
}
