/*
 * Lays out the About screen as a centered column: toolbar, app icon, full app name, a version line
 * and, pinned to the bottom, a tappable privacy-policy and terms line. The link text carries a
 * string annotation per link, and a remembered LinkClickHandler maps each tap offset back to a tag
 * and calls openPrivacyPolicy or openTos. Either callback may be null, and then its link still
 * shows but does nothing.
 */
package com.veltanix.file.manager.explorer.ui.setting

import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar

@Composable
internal fun AboutScreenContent(
    openPrivacyPolicy: (() -> Unit)?,
    openTos: (() -> Unit)?,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        toolbar(
            title = stringResource(R.string.app_About)
        )
        val appIcon =
            painterResource(id = R.drawable.app_icon)

        // The icon is decorative, so contentDescription is null and accessibility services give it
        // no label.
        Image(
            painter = appIcon,
            contentDescription = null,
            modifier = Modifier
                .height(80.dp)
                .fillMaxHeight(0.42857143f),
            alignment = Alignment.BottomCenter,
        )
        Text(
            text = stringResource(id = R.string.app_full_name),
            modifier = Modifier
                .fillMaxWidth(0.68f)
                .padding(top = 16.dp),
            style = LocalTypography.current.textStyleHeadInfo,
            color = LocalColors.current.primary600,
            textAlign = TextAlign.Center,
        )
        // The version is passed as a format argument to the app_Version resource, so the resource
        // text decides where it appears.
        Text(
            text = stringResource(id = R.string.app_Version, "1.3.4"),
            modifier = Modifier
                .padding(top = 14.dp),
            style = LocalTypography.current.textStyleContent1,
            color = LocalColors.current.primary600,
        )
        // weight(1f) gives this Box all height the Column has left over, and BottomCenter puts the
        // links at the bottom of that space, above the 62dp bottom padding.
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // Three spans are built in order: privacy text, separator, then terms text. Each push
            // is closed by pop before the next one, so their ranges never overlap.
            val annotatedText = buildAnnotatedString {
                pushStringAnnotation(tag = "privacy_policy", annotation = "")
                withStyle(SpanStyle(color = LocalColors.current.primary600)) {
                    append(stringResource(id = R.string.app_Privacy_policy))
                }
                pop()
                // The separator's tag matches neither lookup in LinkClickHandler, so taps on " & "
                // trigger nothing.
                pushStringAnnotation(tag = "", annotation = "")
                withStyle(SpanStyle(color = LocalColors.current.primary600)) {
                    append(" & ")
                }
                pop()
                pushStringAnnotation(tag = "TOS", annotation = "")
                withStyle(SpanStyle(color = LocalColors.current.primary600)) {
                    append(stringResource(R.string.app_Terms_of_service))
                }
                pop()
            }
            ClickableText(
                text = annotatedText,
                style = LocalTypography.current.textStyleComment1,
                modifier = Modifier
                    .padding(
                        start = 12.dp,
                        end = 12.dp,
                        bottom = 62.dp
                    ),
                onClick = remember(annotatedText, openPrivacyPolicy, openTos) {
                    // AnnotatedString compares by content, so text rebuilt unchanged on
                    // recomposition keeps the same handler instance.
                    LinkClickHandler(annotatedText, openPrivacyPolicy, openTos)
                }
            )
        }
    }
}
