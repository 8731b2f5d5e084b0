/*
 * Builds the Compose screen that shows how to reach an FTP server from a PC. ServerScreen collects
 * the connecting, on and config flows from ViewOnPcViewModel, then hands them with the view model
 * to ViewOnPcScreenContent inside TFTheme. FtpEntityContent turns an FtpEntity into title rows
 * from LabeledText, each followed by a CopyableText. ConnectToWifiDescription and PcOffDescription
 * are fixed, padded description texts. All colors and text styles come from the LocalColors and
 * LocalTypography composition locals.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import bundle.copyToClipboard
import bundle.showToast
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpEntity
import com.veltanix.file.manager.explorer.widget.TfButton
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

/**
 * Draws a full-width rounded gray strip with the text at the start and a 36dp copy button at the
 * end; a click puts copyText on the clipboard and shows a short toast.
 */
@Composable
fun CopyableText(
    modifier: Modifier = Modifier,
    text: String = "ftp://10.0.254.26:3721/",
    copyText: String = text
) {
    // The clip comes before background, so the gray fill takes the 6dp rounded corners; in the
    // reverse order the fill would stay square.
    Box(modifier = modifier.clip(RoundedCornerShape(6.dp))
        .background(LocalColors.current.backgroundGray)
        .fillMaxWidth()) {
        Text(text = text, modifier = Modifier.padding(horizontal = 12.dp,
            vertical = 8.dp),
            color = LocalColors.current.font2,
            style = LocalTypography.current.textStyleHeadDisplay1)
        // The button copies copyText, the shown text unless a caller passes another.
        TfButton(modifier = Modifier.padding(end = 6.dp)
            .align(Alignment.CenterEnd),
            width = 36.dp,
            height = 36.dp,
            icon = R.drawable.app_svg_menu_bottom_copy,
            iconWidth = 24.dp,
            iconHeight = 24.dp,
            tint = LocalColors.current.iconTint,
            onClick = {
                copyToClipboard(copyText)
                showToast(R.string.app_Copied_to_clipboard, false)
            })
    }
}

/**
 * Draws one title in the form-header style; callers use the modifier to set the spacing around the
 * row that follows.
 */
@Composable
fun LabeledText(modifier: Modifier = Modifier, title: String = "Address") {
    Text(text = title, modifier = modifier,
        color = LocalColors.current.font2,
        style = LocalTypography.current.textStyleListHeadForm)
}

@Composable
fun ConnectToWifiDescription() {
    // Both description composables share this 30dp by 40dp inset, so switching between them keeps
    // the text in the same place.
    Box(modifier = Modifier.padding(horizontal = 30.dp, vertical = 40.dp)) {
        Text(text = stringResource(R.string.app_view_on_pc_connect_to_wifi_desc), color = LocalColors.current.font3, style = LocalTypography.current.textStyleContent1)
    }
}

@Composable
fun PcOffDescription() {
    Box(modifier = Modifier.padding(horizontal = 30.dp, vertical = 40.dp)) {
        Text(text = stringResource(R.string.app_view_on_pc_off_desc), color = LocalColors.current.font3, style = LocalTypography.current.textStyleContent1)
    }
}

/**
 * The default FtpEntity lets the preview render without a view model.
 */
@Preview(showBackground = true, widthDp = 360, heightDp = 720)
@Composable
fun FtpEntityContent(
    ftpEntity: FtpEntity = FtpEntity("127.0.0.1",
        3721, "trustfile2pc", "111222")
) {
    // Vertical scrolling keeps the password row reachable when the screen is too short for every
    // row.
    Column(modifier = Modifier.padding(horizontal = 20.dp)
        .verticalScroll(rememberScrollState())) {
        Text(text = stringResource(R.string.app_view_on_pc_on_desc), modifier = Modifier.padding(top = 26.dp),
            color = LocalColors.current.font2,
            style = LocalTypography.current.textStyleHeadInfo)
        LabeledText(modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
            title = stringResource(R.string.app_Address))
        CopyableText(text = "ftp://${ftpEntity.address}:${ftpEntity.port}")
        LabeledText(modifier = Modifier.padding(top = 12.dp, bottom = 8.dp),
            title = stringResource(R.string.app_Username))
        CopyableText(text = ftpEntity.username)
        LabeledText(modifier = Modifier.padding(top = 12.dp, bottom = 8.dp),
            title = stringResource(R.string.app_Password))
        // Password characters are shown separated by spaces; the button copies the password itself
        CopyableText(modifier = Modifier.padding(bottom = 20.dp),
            text = ftpEntity.password.toCharArray().joinToString(" "), copyText = ftpEntity.password)
    }
}

/**
 * Calling viewModel() as the default gets the view model tied to the current owner, so callers can
 * pass none.
 */
@Preview(widthDp = 360, heightDp = 720)
@Composable
fun ServerScreen(
    viewModel: ViewOnPcViewModel = viewModel()
) {
    // Each collected flow triggers a recomposition when it emits, so the screen body follows the
    // view model's current state.
    val ftpConnect = viewModel.ftpConnecting.collectAsState()
    val ftpOn = viewModel.ftpOn.collectAsState()
    val ftpEntity = viewModel.ftpConfig.collectAsState()
    TFTheme {
        // This passes the State holders rather than their values, so ViewOnPcScreenContent reads
        // the current values when it composes.
        ViewOnPcScreenContent(viewModel, ftpOn, ftpEntity, ftpConnect).Content()
    }
}
