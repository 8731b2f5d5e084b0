/*
 * Builds the Compose screen where a user enters FTP/FTPS or SFTP server details and starts a
 * connection through FtpConnectViewModel. FtpConnectScreen shows ProtocolHeader and exactly one of
 * two forms, picked by viewModel.isFtp(). Every field value, toggle and the connection state live
 * in the view model, so the composables themselves keep only focus, scroll and popup state. Each
 * form's Connect button checks its required fields in a fixed order and, for the first blank one,
 * focuses it and scrolls it into view; if none is blank it clears focus and calls
 * viewModel.connect with a NetManagerCallback wrapping the caller's callback. The connecting,
 * failure and encoding dialogs are driven by connectionState and showDialog, so they appear over
 * whichever form is shown.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renrafen.lib.filemanager.net.ENCODINGS
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.popup.PopupMenu
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState
import com.veltanix.file.manager.explorer.ui.home.network.GeneralInputInfoBlock
import com.veltanix.file.manager.explorer.ui.home.network.RequiredField
import com.veltanix.file.manager.explorer.ui.home.network.TfAlertDialog
import com.veltanix.file.manager.explorer.ui.home.network.TfRadioButton
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.widget.PrimaryTextButton
import com.veltanix.file.manager.explorer.widget.TfButton
import com.veltanix.file.manager.explorer.widget.dialog.ListDialog
import kotlinx.coroutines.launch

/**
 * FtpConnectScreen - FTP/SFTP connection setup screen
 *
 * Shows the protocol header with the FTP or SFTP form, plus the
 * connecting, connection failed and encoding selection dialogs.
 *
 * @param viewModel The ViewModel managing state
 * @param onBrowse Callback invoked when a connection is opened
 * @param onBack Callback when back/exit is clicked
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun FtpConnectScreen(
    viewModel: FtpConnectViewModel = viewModel(),
    onBrowse: (String) -> Unit,
    onBack: () -> Unit,
    navigateToChooseSshKey: () -> Unit = {}
) {
    // The controller is nullable, so both keyboard-hiding paths below use a safe call and do
    // nothing when no controller is available.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Hide the keyboard when the screen leaves composition
    DisposableEffect(Unit) {
        // The effect is keyed on Unit, so it is set up once; onDispose runs only when the whole
        // screen leaves composition, not when the user switches between the FTP and SFTP forms.
        onDispose { keyboardController?.hide() }
    }

    // A single remembered scroll state is shared by the scrolling column below and the effect that
    // watches it, so both see the same scroll position.
    val scrollState = rememberScrollState()
    // Hide the keyboard while the form is scrolled
    LaunchedEffect(scrollState) {
        // snapshotFlow emits each time isScrollInProgress changes. Only the change to true hides
        // the keyboard, so a scroll gesture closes it once and the end of the scroll leaves it
        // alone. The effect restarts only if the scrollState object itself changes.
        snapshotFlow { scrollState.isScrollInProgress }.collect { scrolling ->
            if (scrolling) keyboardController?.hide()
        }
    }

    // The status bar is shown and the navigation bar hidden while this screen is visible.
    SystemBars(
        showStatusBar = true,
        showNavBar = false,
        content = {
            Column {
                // The header reads the current protocol from the view model and writes a choice
                // back through setFtp. The next recomposition then reads isFtp() again and swaps
                // the form below.
                ProtocolHeader(
                    isFtp = viewModel.isFtp(),
                    onSelectProtocol = { viewModel.setFtp(it) },
                    onDismiss = onBack
                )
                // Only the forms scroll; the header sits outside this column and stays fixed at
                // the top.
                Column(modifier = Modifier.verticalScroll(scrollState)) {
                    // Only one form is in composition at a time. Its remembered focus and
                    // bring-into-view requesters are recreated on each switch. Typed values
                    // survive because they live in the view model, and each protocol has its own
                    // fields (hostUrl versus sftpAddress).
                    if (viewModel.isFtp()) {
                        // The FTP form gets onBrowse as its onConnect, so a successful connection
                        // there reaches the same callback as the retry button in the failure
                        // dialog.
                        FtpSettingsForm(onConnect = onBrowse, viewModel = viewModel)
                    } else {
                        // The SFTP form passes navigateToChooseSshKey as onEncodingClick; that
                        // form calls it from its private key field.
                        SftpSettingsForm(
                            viewModel = viewModel,
                            onConnect = onBrowse,
                            onEncodingClick = navigateToChooseSshKey
                        )
                    }
                }
            }
        }
    )

    // Connecting dialog with Lottie animation
    TfAlertDialog(
        expanded = viewModel.connectionState.value == ConnectionState.CONNECTING,
        title = stringResource(R.string.app_Connect_to_service),
        content = stringResource(R.string.app_Connecting),
        lottieAssetName = "lottie/net_server_connecting.json",
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        onDismissRequest = { viewModel.cancelConnection() }
    )

    // Error dialog
    TfAlertDialog(
        expanded = viewModel.connectionState.value == ConnectionState.FAIL,
        title = stringResource(R.string.app_Connection_failed),
        content = viewModel.errorMessage.value,
        buttonText = stringResource(R.string.app_Retry),
        drawableResId = R.drawable.app_svg_net_client_connect_failed,
        onDismissRequest = { viewModel.setConnectionState(ConnectionState.IDLE) },
        onClick = { viewModel.connect(NetManagerCallback(onBrowse)) }
    )

    // Encoding selection dialog
    ListDialog(
        expanded = viewModel.showDialog.value,
        title = stringResource(R.string.app_Select_encoding),
        itemList = ENCODINGS.toList(),
        onClick = EncodingSelectedHandler(viewModel),
        onDismissRequest = { viewModel.showDialog.value = false }
    )

}

/**
 * FTP Settings Form - Connection settings UI
 *
 * Host, port, FTP/FTPS choice, credentials and the expandable
 * mode, encryption, encoding and display name settings.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FtpSettingsForm(
    modifier: Modifier = Modifier,
    onConnect: (String) -> Unit = {},
    viewModel: FtpConnectViewModel = viewModel(),
) {
    // A coroutine scope is needed because bringIntoView is a suspend call, and it is made from the
    // Connect button's click handler.
    val scope = rememberCoroutineScope()
    // The focus manager is cleared before the encoding dialog opens and before a connection
    // starts.
    val focusManager = LocalFocusManager.current
    // Each required field gets a FocusRequester and BringIntoViewRequester pair. The Connect
    // validation returns one of these pairs for the first blank field. They are remembered so the
    // same instances stay attached to their fields across recompositions.
    val hostFocusRequester = remember { FocusRequester() }
    val hostBringIntoViewRequester = remember { BringIntoViewRequester() }
    val portFocusRequester = remember { FocusRequester() }
    val portBringIntoViewRequester = remember { BringIntoViewRequester() }
    val usernameFocusRequester = remember { FocusRequester() }
    val usernameBringIntoViewRequester = remember { BringIntoViewRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val passwordBringIntoViewRequester = remember { BringIntoViewRequester() }

    Column(
        modifier = modifier.padding(horizontal = 20.dp)
    ) {
        // The host text is stored unchanged in hostUrl; no format check is made here, only the
        // blank check on Connect.
        GeneralInputInfoBlock(
            title = stringResource(R.string.app_Host),
            value = viewModel.hostUrl.value,
            onValueChange = { viewModel.hostUrl.value = it },
            placeholder = "e.g. 192.168.101.1",
            keyboardType = KeyboardType.Uri,
            bringIntoViewRequester = hostBringIntoViewRequester,
            focusRequester = hostFocusRequester,
            enabled = true
        )
        // The port filter rejects any edit that contains a non-digit. For example, typing "a"
        // after "21" keeps "21". An empty string passes because all() is true for no characters,
        // so the field can be cleared. No range check is made, so "99999" is accepted.
        GeneralInputInfoBlock(
            title = stringResource(R.string.app_Port),
            value = viewModel.port.value,
            onValueChange = { if (it.all { c -> c.isDigit() }) viewModel.port.value = it },
            keyboardType = KeyboardType.Number,
            bringIntoViewRequester = portBringIntoViewRequester,
            focusRequester = portFocusRequester,
            enabled = true
        )
        // FTP versus FTPS is stored in isSecure; the FTPS-only encryption choice further down
        // depends on it.
        Row(
            modifier = Modifier.padding(top = 2.dp, bottom = 10.dp)
        ) {
            // The FTPS option is the selected one when isSecureConnection() is true, and plain FTP when
            // it is false.
            TfRadioButton(
                selected = !viewModel.isSecureConnection(),
                label = "FTP",
                onClick = { viewModel.isSecure.value = false }
            )
            // The spacer sets a 30dp gap between the two radio options.
            Spacer(modifier = Modifier.width(30.dp))
            TfRadioButton(
                selected = viewModel.isSecureConnection(),
                label = "FTPS",
                onClick = { viewModel.isSecure.value = true }
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        // The checkbox in the title row sets anonymous. When it is checked, username and password
        // are no longer shown as required, and the Connect validation skips both.
        GeneralInputInfoBlock(
            title = stringResource(R.string.app_Username),
            value = viewModel.username.value,
            onValueChange = { viewModel.username.value = it },
            bringIntoViewRequester = usernameBringIntoViewRequester,
            focusRequester = usernameFocusRequester,
            enabled = true,
            titleEndContent = {
                Checkbox(
                    checked = viewModel.isAnonymous(),
                    onCheckedChange = { viewModel.anonymous.value = it }
                )
            },
            required = !viewModel.isAnonymous()
        )
        // One PasswordVisualTransformation is remembered so the same instance is reused on each
        // recomposition.
        val passwordTransformation = remember { PasswordVisualTransformation() }
        // The field shows masked text by default and switches to VisualTransformation.None only
        // while ftpPasswordVisible is true.
        var visualTransformation: VisualTransformation = passwordTransformation
        if (viewModel.ftpPasswordVisible.value) {
            visualTransformation = VisualTransformation.None
        }
        // The trailing checkbox writes ftpPasswordVisible, and the next recomposition picks the
        // transformation above from that flag.
        GeneralInputInfoBlock(
            title = stringResource(R.string.app_Password),
            value = viewModel.password.value,
            onValueChange = { viewModel.password.value = it },
            keyboardType = KeyboardType.Password,
            bringIntoViewRequester = passwordBringIntoViewRequester,
            focusRequester = passwordFocusRequester,
            enabled = true,
            trailingIcon = {
                Checkbox(
                    checked = viewModel.ftpPasswordVisible.value,
                    onCheckedChange = { viewModel.ftpPasswordVisible.value = it }
                )
            },
            visualTransformation = visualTransformation,
            required = !viewModel.isAnonymous()
        )
        // The mode, encryption, encoding and display name settings stay hidden until "More info"
        // sets the view model's ftpMoreInfoExpanded flag (SetFlagTrueLambda).
        if (!viewModel.ftpMoreInfoExpanded.value) {
            // Collapsed: "More info" toggle
            Row(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 11.dp)
                    .clickable(onClick = SetFlagTrueLambda(viewModel)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The "More info" label uses the theme's primary600 colour, so it reads as a link.
                Text(
                    text = stringResource(R.string.app_More_info),
                    color = LocalColors.current.primary600,
                    style = LocalTypography.current.textStyleComment1
                )
                // The arrow has no content description, so accessibility services describe the row
                // through its text alone.
                Image(
                    painter = painterResource(R.drawable.app_svg_arrow_down),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 2.dp).size(24.dp)
                )
            }
        } else {
            // The expanded section starts with the transfer mode choice. It is labelled as
            // required, but it always has a value because passiveMode is a boolean.
            RequiredField(
                modifier = Modifier.padding(top = 10.dp),
                text = stringResource(R.string.app_Mode)
            )
            Row(
                modifier = Modifier.padding(top = 6.dp, bottom = 10.dp)
            ) {
                // Active is selected while passiveMode is false and Passive while it is true, so
                // exactly one option is selected at any time.
                TfRadioButton(
                    selected = !viewModel.passiveMode.value,
                    label = stringResource(R.string.app_Active),
                    onClick = { viewModel.passiveMode.value = false }
                )
                Spacer(modifier = Modifier.width(30.dp))
                TfRadioButton(
                    selected = viewModel.passiveMode.value,
                    label = stringResource(R.string.app_Passive),
                    onClick = { viewModel.passiveMode.value = true }
                )
            }
            // The Encryption row appears only for FTPS. implicitTls stays in the view model while
            // the row is hidden, so switching back to FTPS shows the earlier choice.
            if (viewModel.isSecureConnection()) {
                RequiredField(
                    modifier = Modifier.padding(top = 10.dp),
                    text = stringResource(R.string.app_Encryption)
                )
                Row(
                    modifier = Modifier.padding(top = 6.dp, bottom = 10.dp)
                ) {
                    // Implicit corresponds to implicitTls true and Explicit to false.
                    TfRadioButton(
                        selected = viewModel.implicitTls.value,
                        label = stringResource(R.string.app_Implicit),
                        onClick = { viewModel.implicitTls.value = true }
                    )
                    Spacer(modifier = Modifier.width(30.dp))
                    TfRadioButton(
                        selected = !viewModel.implicitTls.value,
                        label = stringResource(R.string.app_Explicit),
                        onClick = { viewModel.implicitTls.value = false }
                    )
                }
            }
            // Tapping this field clears focus and then sets showDialog. That opens the encoding
            // ListDialog in FtpConnectScreen, whose selection goes to EncodingSelectedHandler. The
            // SFTP form opens the same dialog through the same flag.
            GeneralInputInfoBlock(
                title = stringResource(R.string.app_Encoding),
                value = viewModel.encoding.value,
                onValueChange = { viewModel.encoding.value = it },
                onClick = {
                    focusManager.clearFocus()
                    viewModel.showDialog.value = true
                },
                trailingIcon = {
                    Image(
                        painter = painterResource(R.drawable.app_svg_arrow_down),
                        contentDescription = null
                    )
                }
            )
            // The display name is optional and is not part of the Connect validation.
            GeneralInputInfoBlock(
                title = stringResource(R.string.app_Display_name),
                value = viewModel.hostName.value,
                onValueChange = { viewModel.hostName.value = it },
                placeholder = stringResource(R.string.app_Optional_editing),
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            )
        }
        // The Connect button either points the user at a missing field or starts the connection;
        // it never does both.
        PrimaryTextButton(
            text = stringResource(R.string.app_Connect),
            modifier = Modifier.padding(10.dp, 40.dp, 10.dp, 36.dp).fillMaxWidth(),
            onClick = {
                val emptyField = when {
                    viewModel.hostUrl.value.isBlank() -> hostFocusRequester to hostBringIntoViewRequester
                    viewModel.port.value.isBlank() -> portFocusRequester to portBringIntoViewRequester
                    // Username and password are required only when anonymous is off; with
                    // anonymous on, these branches are false and the check falls through to null.
                    !viewModel.isAnonymous() && viewModel.username.value.isBlank() ->
                        usernameFocusRequester to usernameBringIntoViewRequester
                    !viewModel.isAnonymous() && viewModel.password.value.isBlank() ->
                        passwordFocusRequester to passwordBringIntoViewRequester
                    else -> null
                }
                if (emptyField != null) {
                    // Focus the first empty required field and scroll it into view
                    emptyField.first.requestFocus()
                    // requestFocus runs at once, and the suspend bringIntoView call is launched in
                    // the remembered scope so the focused field scrolls on screen.
                    scope.launch { emptyField.second.bringIntoView() }
                } else {
                    // Clearing focus first closes the editing state before the connection starts.
                    // The same connect call and callback type are used by the failure dialog's
                    // Retry button.
                    focusManager.clearFocus()
                    viewModel.connect(NetManagerCallback(onConnect))
                }
            }
        )
    }
}

/**
 * SFTP Settings Form - Connection settings for SFTP
 * Contains host, port, username, password and the expandable
 * private key, encoding and display name fields.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SftpSettingsForm(
    modifier: Modifier = Modifier,
    viewModel: FtpConnectViewModel = viewModel(),
    onConnect: (String) -> Unit = {},
    onEncodingClick: () -> Unit = {}
) {
    // The SFTP form keeps its own scope and requester pairs. These are recreated whenever the
    // protocol switches, because only one form is composed at a time.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val hostFocusRequester = remember { FocusRequester() }
    val hostBringIntoViewRequester = remember { BringIntoViewRequester() }
    val portFocusRequester = remember { FocusRequester() }
    val portBringIntoViewRequester = remember { BringIntoViewRequester() }
    val usernameFocusRequester = remember { FocusRequester() }
    val usernameBringIntoViewRequester = remember { BringIntoViewRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val passwordBringIntoViewRequester = remember { BringIntoViewRequester() }

    // The same 20dp horizontal padding as the FTP form keeps both forms aligned under the header.
    Column(
        modifier = modifier.padding(horizontal = 20.dp)
    ) {
        // Host field
        GeneralInputInfoBlock(
            title = stringResource(R.string.app_Host),
            value = viewModel.sftpAddress.value,
            onValueChange = { viewModel.sftpAddress.value = it },
            placeholder = "e.g. 192.168.101.1",
            keyboardType = KeyboardType.Uri,
            bringIntoViewRequester = hostBringIntoViewRequester,
            focusRequester = hostFocusRequester,
            enabled = true
        )

        // Port field
        GeneralInputInfoBlock(
            title = stringResource(R.string.app_Port),
            value = viewModel.sftpPort.value,
            onValueChange = { if (it.all { c -> c.isDigit() }) viewModel.sftpPort.value = it },
            keyboardType = KeyboardType.Number,
            bringIntoViewRequester = portBringIntoViewRequester,
            focusRequester = portFocusRequester,
            enabled = true
        )

        // The spacer separates the address fields from the credential fields.
        Spacer(Modifier.height(20.dp))

        // Username
        GeneralInputInfoBlock(
            title = stringResource(R.string.app_Username),
            value = viewModel.sftpUsername.value,
            onValueChange = { viewModel.sftpUsername.value = it },
            bringIntoViewRequester = usernameBringIntoViewRequester,
            focusRequester = usernameFocusRequester,
            enabled = true
        )

        // Password - only editable while no private key is set
        val passwordTransformation = remember { PasswordVisualTransformation() }
        // The password is masked unless sftpPasswordVisible is true, in the same way as in the FTP
        // form.
        var visualTransformation: VisualTransformation = passwordTransformation
        // The password field is editable only while sftpPrivateKeyPath is empty. isEmpty tests
        // length, so a path made only of a space still counts as set and disables the field.
        val passwordEnabled = viewModel.sftpPrivateKeyPath.value.isEmpty()
        if (viewModel.sftpPasswordVisible.value) {
            visualTransformation = VisualTransformation.None
        }
        // When disabled, the field still shows any password typed earlier, because sftpPassword is
        // kept in the view model.
        GeneralInputInfoBlock(
            title = stringResource(R.string.app_Password),
            value = viewModel.sftpPassword.value,
            onValueChange = { viewModel.sftpPassword.value = it },
            keyboardType = KeyboardType.Password,
            bringIntoViewRequester = passwordBringIntoViewRequester,
            focusRequester = passwordFocusRequester,
            enabled = passwordEnabled,
            trailingIcon = {
                Checkbox(
                    checked = viewModel.sftpPasswordVisible.value,
                    onCheckedChange = { viewModel.sftpPasswordVisible.value = it }
                )
            },
            visualTransformation = visualTransformation
        )

        // The key file, encoding and display name fields appear only after "More info" sets
        // sftpMoreInfoExpanded.
        if (!viewModel.sftpMoreInfoExpanded.value) {
            // Collapsed: "More info" toggle
            Row(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 11.dp)
                    .clickable { viewModel.sftpMoreInfoExpanded.value = true },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This toggle sets sftpMoreInfoExpanded directly in a lambda; the FTP form uses
                // SetFlagTrueLambda for its own flag.
                Text(
                    text = stringResource(R.string.app_More_info),
                    color = LocalColors.current.primary600,
                    style = LocalTypography.current.textStyleComment1
                )
                // The arrow has no content description, as in the FTP form's toggle.
                Image(
                    painter = painterResource(R.drawable.app_svg_arrow_down),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 2.dp).size(24.dp)
                )
            }
        } else {
            // Private key file picker
            GeneralInputInfoBlock(
                title = stringResource(R.string.app_Private_key),
                value = viewModel.sftpPrivateKeyPath.value,
                onValueChange = { viewModel.sftpPrivateKeyPath.value = it },
                onClick = { onEncodingClick() },
                trailingIcon = {
                    Image(
                        painter = painterResource(R.drawable.app_svg_arrow_down),
                        contentDescription = null
                    )
                }
            )
            // Encoding dropdown
            GeneralInputInfoBlock(
                title = stringResource(R.string.app_Encoding),
                value = viewModel.sftpEncoding.value,
                onValueChange = { viewModel.sftpEncoding.value = it },
                onClick = {
                    focusManager.clearFocus()
                    viewModel.showDialog.value = true
                },
                trailingIcon = {
                    Image(
                        painter = painterResource(R.drawable.app_svg_arrow_down),
                        contentDescription = null
                    )
                }
            )
            // The display name is optional and is not checked on Connect.
            GeneralInputInfoBlock(
                title = stringResource(R.string.app_Display_name),
                value = viewModel.sftpHostName.value,
                onValueChange = { viewModel.sftpHostName.value = it },
                placeholder = stringResource(R.string.app_Optional_editing),
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            )
        }
        // Validation follows the same pattern as the FTP form, with SFTP rules.
        PrimaryTextButton(
            text = stringResource(R.string.app_Connect),
            modifier = Modifier.padding(10.dp, 40.dp, 10.dp, 36.dp).fillMaxWidth(),
            onClick = {
                val emptyField = when {
                    // The order is address, port, then username, which is always required here
                    // because SFTP has no anonymous option.
                    viewModel.sftpAddress.value.isBlank() -> hostFocusRequester to hostBringIntoViewRequester
                    // Only emptiness is checked here; the digit filter on the field already rules
                    // out non-numeric input.
                    viewModel.sftpPort.value.isBlank() -> portFocusRequester to portBringIntoViewRequester
                    // A username made only of spaces counts as blank and is focused.
                    viewModel.sftpUsername.value.isBlank() ->
                        usernameFocusRequester to usernameBringIntoViewRequester
                    // The password is required only when no key path is set. For example, key path
                    // "/keys/id" with an empty password falls through to null and connects.
                    viewModel.sftpPrivateKeyPath.value.isEmpty() && viewModel.sftpPassword.value.isBlank() ->
                        passwordFocusRequester to passwordBringIntoViewRequester
                    else -> null
                }
                if (emptyField != null) {
                    // Focus the first empty required field and scroll it into view
                    emptyField.first.requestFocus()
                    // Focus is requested first, then the suspend scroll is launched in the
                    // remembered scope.
                    scope.launch { emptyField.second.bringIntoView() }
                } else {
                    // With every required field filled, focus is cleared and connect receives a
                    // NetManagerCallback built from onConnect.
                    focusManager.clearFocus()
                    viewModel.connect(NetManagerCallback(onConnect))
                }
            }
        )
    }
}

/**
 * Protocol Header - close button, FTP/SFTP title and a popup to switch protocol
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ProtocolHeader(
    isFtp: Boolean = true,
    onSelectProtocol: (Boolean) -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // The popup's open state is local to the header and remembered, not stored in the view model,
    // so it resets if the header leaves composition.
    val expanded = remember { mutableStateOf(false) }
    // The keyboard controller is read here so the drop-down button can hide the keyboard before
    // the popup opens.
    val keyboardController = LocalSoftwareKeyboardController.current
        // The header row gets the theme background and full width, and stays above the scrolling
        // form.
        Row(
            modifier = Modifier
                .background(LocalColors.current.background, RectangleShape)
                .fillMaxWidth()
                .padding(start = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 48dp close button calls onDismiss, which the screen wires to onBack.
            TfButton(
                width = 48.dp,
                height = 48.dp,
                icon = R.drawable.app_svg_close,
                iconWidth = 24.dp,
                iconHeight = 24.dp,
                onClick = onDismiss
            )
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title shows "FTP" or "SFTP" according to isFtp; FTPS still shows as "FTP".
                Text(
                    text = if (isFtp) "FTP" else "SFTP",
                    color = LocalColors.current.font1,
                    style = LocalTypography.current.textStyleHeadDisplay1
                )
                // Tapping the arrow first hides the soft keyboard and then sets expanded, which
                // shows the PopupMenu below.
                TfButton(
                    width = 36.dp,
                    height = 36.dp,
                    icon = R.drawable.app_svg_triangle_drop_down,
                    iconWidth = 24.dp,
                    iconHeight = 24.dp,
                    onClick = {
                        keyboardController?.hide()
                        expanded.value = true
                    }
                )
                // The popup opens from its top-start corner, shifted 8dp to the left. Dismissing
                // it by tapping outside only clears expanded and does not change the protocol.
                PopupMenu(
                    expanded = expanded.value,
                    expandFrom = Alignment.TopStart,
                    offset = DpOffset((-8).dp, 0.dp),
                    onDismissRequest = { expanded.value = false },
                    content = {
                        Column {
                            // Each option closes the popup before reporting the choice. Picking
                            // the protocol already in use still calls onSelectProtocol with the
                            // same value.
                            TfRadioButton(
                                selected = isFtp,
                                label = "FTP",
                                onClick = {
                                    expanded.value = false
                                    onSelectProtocol(true)
                                }
                            )
                            // SFTP is reported as false, matching isFtp, which the screen passes
                            // straight to setFtp.
                            TfRadioButton(
                                selected = !isFtp,
                                label = "SFTP",
                                onClick = {
                                    expanded.value = false
                                    onSelectProtocol(false)
                                }
                            )
                        }
                    }
                )
            }
        }

}
