/*
 * Provides the shared Compose pieces for the network-host screens: a host list row, labelled input
 * blocks built from RequiredField over TfEditField, a labelled radio option, and two alert
 * dialogs. Input values are not stored here; each field shows the value it is given and reports
 * edits through onValueChange, so the caller owns the text state. GeneralInputInfoBlock tracks its
 * own focus and, together with the bottom-edge state, decides when to ask its
 * BringIntoViewRequester to scroll. Both dialogs wrap TfDialog with the same rounded, padded
 * background and a close button that calls onDismissRequest.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.widget.dialog.TfDialog
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.widget.TfButton
import com.veltanix.file.manager.explorer.widget.PrimaryTextButton

/**
 * Draws one saved host as a full-width row: a protocol icon tile, the host name above its address,
 * and a round checkbox image only while editModeOn is true. Tap and long press are both handled by
 * the row's combinedClickable. The checkbox image has no click handler of its own, so any change
 * to checked has to come from the caller reacting to onClick.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NetworkHostItem(
    protocol: Protocol = Protocol.SMB,
    hostName: String = "demo-host.example",
    host: String = "192.168.0.1",
    editModeOn: Boolean = true,
    checked: Boolean = true,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
    ) {
        Box(
            modifier = Modifier
                .padding(start = 20.dp, top = 12.dp, end = 12.dp, bottom = 12.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(LocalColors.current.fileIconBackground)
                .size(36.dp)
        ) {
            // Used as an expression, this when must cover every Protocol case, so a new protocol
            // will not compile until it is given an icon here.
            val iconRes = when (protocol) {
                Protocol.FTP -> R.drawable.app_svg_ftp
                Protocol.SFTP -> R.drawable.app_svg_sftp
                Protocol.SMB -> R.drawable.app_svg_smb
            }
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(16.dp)
                    .height(18.dp)
            )
        }
        // The weight gives this column all the width left after the icon tile, the spacer and the
        // checkbox, which keeps the checkbox pinned to the row's end however long the texts are.
        Column(
            modifier = Modifier
                .padding(top = 12.dp)
                .weight(1f)
        ) {
            Text(
                hostName,
                color = LocalColors.current.font1,
                overflow = TextOverflow.Ellipsis,
                style = LocalTypography.current.textStyleContent1
            )
            Text(
                host,
                modifier = Modifier.padding(top = 1.dp),
                color = LocalColors.current.font2,
                style = LocalTypography.current.textStyleComment1
            )
        }
        Spacer(Modifier.width(12.dp))
        // When editModeOn is false, nothing is drawn after the spacer; checked only picks between
        // the checked and unchecked drawables.
        if (editModeOn) {
            Image(
                painter = painterResource(
                    if (checked) R.drawable.app_svg_cb_round_checked else R.drawable.app_svg_cb_round_uncheck
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 20.dp)
                    .size(24.dp)
                    .align(Alignment.CenterVertically)
            )
        }
    }
}

/**
 * Lays out a titled input: a RequiredField title row, with optional content pushed to the far end,
 * above a TfEditField that gets the placeholder, keyboard type, IME action, trailing icon and
 * enabled flag. The default requesters are remembered per call site, and a caller can pass its own
 * FocusRequester to move focus between blocks. Passing onClick turns the field into read-only text
 * that reacts to taps instead of typing.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun GeneralInputInfoBlock(
    title: String,
    value: String,
    onValueChange: (String) -> Unit = {},
    placeholder: String = "",
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    onClick: (() -> Unit)? = null,
    bringIntoViewRequester: BringIntoViewRequester = remember { BringIntoViewRequester() },
    focusRequester: FocusRequester = remember { FocusRequester() },
    required: Boolean = false,
    titleEndContent: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    enabled: Boolean = true,
) {
    // Written by the onFocusEvent handler on the column below and read by the LaunchedEffect, so
    // focus changes restart that effect.
    var hasFocused by remember { mutableStateOf(false) }
    val bottomEdgeState by rememberBottomEdgeState()
    // Scroll the block into view when the bottom edge shows up while it has focus.
    LaunchedEffect(bottomEdgeState.isVisible, hasFocused) {
        // The effect restarts whenever either key changes. For example, focus arrives first
        // (hasFocused true, isVisible false) and nothing happens; then isVisible turns true, and
        // the rerun scrolls. bringIntoView suspends in the effect's coroutine, which is cancelled
        // if a key changes before it finishes.
        if (bottomEdgeState.isVisible && hasFocused) {
            bringIntoViewRequester.bringIntoView()
        }
    }
    // bringIntoViewRequester sits outside the padding, so the area brought into view includes the
    // 8dp above and below the block.
    Column(
        modifier = Modifier
            .bringIntoViewRequester(bringIntoViewRequester)
            .onFocusEvent { hasFocused = it.isFocused }
            .padding(vertical = 8.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            RequiredField(text = title, require = required, enabled = enabled)
            if (titleEndContent != null) {
                // The weighted spacer takes the free width, so titleEndContent ends up at the
                // row's end; without it the title stays alone at the start.
                Spacer(Modifier.weight(1f))
                titleEndContent()
            }
        }
        // This is a controlled field: it shows exactly the value passed in, so a caller that
        // ignores onValueChange leaves the text unchanged.
        TfEditField(
            modifier = Modifier
                .padding(top = 6.dp)
                .fillMaxWidth(),
            hintText = placeholder,
            value = value,
            onValueChange = onValueChange,
            onClickText = onClick,
            focusRequester = focusRequester,
            visualTransformation = visualTransformation,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
            enabled = enabled,
        ) {
            // Placed in TfEditField's trailing slot, after the text area in the same row.
            trailingIcon?.invoke()
        }
    }
}

/**
 * Shows a field title, with a trailing asterisk when require is true. The modifier applies only to
 * the title text, not to the row or the asterisk. When enabled is false, both texts switch to
 * font3, so a disabled required field loses its error-colored asterisk.
 */
@Composable
fun RequiredField(
    modifier: Modifier = Modifier,
    text: String = "Host",
    require: Boolean = false,
    enabled: Boolean = true
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text,
            modifier = modifier,
            color = if (enabled) LocalColors.current.font1 else LocalColors.current.font3,
            style = LocalTypography.current.textStyleHeadDisplay2
        )
        if (require) {
            Text(
                "*",
                modifier = Modifier.padding(start = 4.dp),
                color = if (enabled) LocalColors.current.error else LocalColors.current.font3,
                style = LocalTypography.current.textStyleComment1
            )
        }
    }
}

/**
 * Pairs a radio button with a label in one row that handles the click.
 */
@Composable
fun TfRadioButton(
    selected: Boolean = true,
    label: String = "SMBS",
    onClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null onClick makes the radio button itself non-interactive, so the whole row, label
        // included, is one touch target and fires onClick once per tap.
        RadioButton(
            selected = selected,
            onClick = null,
            modifier = Modifier.size(24.dp),
            colors = RadioButtonDefaults.colors(
                selectedColor = LocalColors.current.primary600,
                unselectedColor = LocalColors.current.divider
            )
        )
        Text(
            label,
            modifier = Modifier.padding(start = 8.dp),
            color = LocalColors.current.font1,
            style = LocalTypography.current.textStyleContent1
        )
    }
}

/**
 * Shows a title, an image or looping Lottie animation, and a message, with a close button at the
 * top end. At least one of drawableResId and lottieAssetName must be given, and lottieAssetName
 * wins when both are. The back-press and outside-tap flags are passed straight to TfDialog along
 * with onDismissRequest.
 */
@Composable
fun TfAlertDialog(
    expanded: Boolean,
    title: String,
    content: String,
    drawableResId: Int? = null,
    lottieAssetName: String? = null,
    dismissOnClickOutside: Boolean = true,
    dismissOnBackPress: Boolean = true,
    onDismissRequest: () -> Unit
) {
    // require throws IllegalArgumentException during composition when both are null, so a missing
    // image fails as soon as the dialog is composed.
    require(drawableResId != null || lottieAssetName != null) {
        "drawableResId \u548c lottieAssetName \u4e0d\u80fd\u90fd\u4e3a\u7a7a"
    }
    TfDialog(
        modifier = Modifier
            .padding(horizontal = 35.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(LocalColors.current.background),
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        dismissOnBackPress = dismissOnBackPress,
        dismissOnClickOutside = dismissOnClickOutside,
    ) {
        Column(
            modifier = Modifier.padding(start = 51.dp, top = 26.dp, end = 51.dp, bottom = 33.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                title,
                color = LocalColors.current.font1,
                style = LocalTypography.current.textStyleHeadInfo
            )
            Spacer(Modifier.height(24.dp))
            // Reaching this branch means lottieAssetName is null, so the require above guarantees
            // drawableResId is not null and the !! cannot throw.
            if (lottieAssetName == null) {
                // The fixed aspect ratio sets the height from the width: at 275dp wide, the image
                // is about 275 / 1.3623189 ≈ 202dp tall. The Lottie branch uses the same ratio, so
                // both kinds of art take the same space.
                Image(
                    painter = painterResource(drawableResId!!),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.3623189f)
                )
            } else {
                // The composition is null until the asset has loaded, so nothing is drawn at
                // first. The animation loops for as long as the dialog shows.
                val composition by rememberLottieComposition(LottieCompositionSpec.Asset(lottieAssetName))
                val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
                LottieAnimation(
                    composition = composition,
                    progress = { progress },
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.3623189f),
                    enableMergePaths = true
                )
            }
            Spacer(Modifier.height(28.dp))
            Text(
                content,
                color = LocalColors.current.font1,
                style = LocalTypography.current.textStyleContent2
            )
        }
        // Aligned to the top end of the dialog content, over the column, and calls the same
        // onDismissRequest as back press and outside taps.
        TfButton(
            Modifier
                .align(Alignment.TopEnd)
                .padding(4.dp),
            40.dp,
            40.dp,
            R.drawable.app_svg_close,
            24.dp,
            24.dp,
            onClick = onDismissRequest,
        )
    }
}

/**
 * Variant with a required image and an action button below it. The button's onClick is separate
 * from onDismissRequest, so pressing it does not close the dialog unless the caller also dismisses
 * it. The close button at the top end still calls onDismissRequest.
 */
@Composable
fun TfAlertDialog(
    expanded: Boolean,
    title: String,
    content: String,
    buttonText: String,
    drawableResId: Int,
    dismissOnClickOutside: Boolean = true,
    dismissOnBackPress: Boolean = true,
    onDismissRequest: () -> Unit,
    onClick: () -> Unit
) {
    TfDialog(
        modifier = Modifier
            .padding(horizontal = 35.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(LocalColors.current.background),
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        dismissOnBackPress = dismissOnBackPress,
        dismissOnClickOutside = dismissOnClickOutside,
    ) {
        Column(
            modifier = Modifier.padding(top = 16.dp, bottom = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                title,
                color = LocalColors.current.font1,
                style = LocalTypography.current.textStyleHeadInfo
            )
            Spacer(Modifier.height(4.dp))
            Text(
                content,
                modifier = Modifier.padding(horizontal = 20.dp),
                color = LocalColors.current.font1,
                style = LocalTypography.current.textStyleComment1
            )
            Spacer(Modifier.height(14.dp))
            // Has 51dp horizontal padding inside a column with no side padding, which sizes the
            // art much like the first dialog's. Its height follows the same 1.3623189
            // width-to-height ratio.
            Image(
                painter = painterResource(drawableResId),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 51.dp)
                    .fillMaxWidth()
                    .aspectRatio(1.3623189f)
            )
            Spacer(Modifier.height(14.dp))
            // 36dp side padding with fillMaxWidth makes the button span the dialog minus 72dp.
            PrimaryTextButton(
                buttonText,
                Modifier
                    .padding(horizontal = 36.dp)
                    .fillMaxWidth(),
                cornerSize = 8.dp,
                onClick = onClick,
            )
        }
        TfButton(
            Modifier
                .align(Alignment.TopEnd)
                .padding(4.dp),
            40.dp,
            40.dp,
            R.drawable.app_svg_close,
            24.dp,
            24.dp,
            onClick = onDismissRequest,
        )
    }
}

/**
 * Bordered single-line field. Its placeholder is a separate Text drawn under the input row, and
 * trailing content sits after the text area. With onClickText set, the whole box becomes clickable
 * and the value is shown as plain, non-editable text.
 */
@Composable
fun TfEditField(
    modifier: Modifier = Modifier,
    hintText: String = "",
    value: String = "host",
    onValueChange: (String) -> Unit = {},
    onClickText: (() -> Unit)? = null,
    focusRequester: FocusRequester = remember { FocusRequester() },
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    enabled: Boolean = true,
    content: @Composable () -> Unit = {},
) {
    // Clipping before clickable keeps the click ripple inside the rounded 6dp corners. The border
    // is drawn along the same shape.
    Box(
        modifier = modifier
            .border(0.5.dp, LocalColors.current.font3, RoundedCornerShape(6.dp))
            .clip(RoundedCornerShape(6.dp))
            .then(if (onClickText != null) Modifier.clickable(onClick = onClickText) else Modifier)
    ) {
        // The hint shows only while value is empty and hintText is not. For example, hint "Port"
        // with value "" is visible, and it disappears once the value becomes "2". It uses the same
        // 12dp and 9dp padding as the text, so it lines up with where typing starts.
        if (hintText.isNotEmpty() && value.isEmpty()) {
            Text(
                hintText,
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 9.dp)
                    .fillMaxWidth(),
                color = LocalColors.current.font3,
                style = LocalTypography.current.textStyleContent2
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A clickable field only shows its value; otherwise it is editable.
            if (onClickText != null) {
                // Read-only mode: edits, focusRequester and keyboard settings are not wired here,
                // so requesting focus on this field has no effect.
                Text(
                    value,
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 9.dp)
                        .weight(1f),
                    color = LocalColors.current.font1,
                    style = LocalTypography.current.textStyleContent2
                )
            } else {
                // singleLine stops the Enter key from adding line breaks, so the IME action from
                // keyboardOptions is what the keyboard offers. The weight leaves the rest of the
                // row to content.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .padding(horizontal = 12.dp, vertical = 9.dp)
                        .weight(1f),
                    enabled = enabled,
                    textStyle = LocalTypography.current.textStyleContent2.copy(
                        color = if (enabled) LocalColors.current.font1 else LocalColors.current.font3
                    ),
                    keyboardOptions = keyboardOptions,
                    keyboardActions = keyboardActions,
                    singleLine = true,
                    visualTransformation = visualTransformation,
                    cursorBrush = SolidColor(LocalColors.current.primary600),
                )
            }
            // Trailing content comes after the weighted text area, so it keeps its own width and
            // the text takes what remains.
            content()
        }
    }
}
