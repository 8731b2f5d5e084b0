package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.viewmodel.compose.viewModel
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.rememberLottiePlayer
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.ui.home.network.ButtonDialog
import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState
import com.veltanix.file.manager.explorer.ui.home.network.IconDialog
import resources.DrawableUtils

/**
 * SMB connect form with two modal dialogs driven by vm.connectionState, one shown while CONNECTING
 * and one on FAIL.
 */
@Composable
fun SmbConnectScreen(
    vm: SmbConnectViewModel = viewModel(),
    navigateToFileBrowser: (smbPath: String) -> Unit,
) {
    val player = rememberLottiePlayer()
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    // Focus is cleared after Connect so the text fields give up the cursor and keyboard.
    val focusManager = LocalFocusManager.current
    // Make sure the keyboard is gone when leaving the screen
    DisposableEffect(Unit) {
        onDispose {
            softwareKeyboardController?.hide()
        }
    }
    val fs = rememberScrollState()
    // Hide the keyboard once the form starts scrolling
    LaunchedEffect(fs) {
        // snapshotFlow emits only when isScrollInProgress changes, so hide() runs once as each
        // scroll starts, not on every frame.
        snapshotFlow { fs.isScrollInProgress }.collect { scrolling ->
            if (scrolling) softwareKeyboardController?.hide()
        }
    }
    SystemBars(
        isStatusBarDark = true,
    ) {
        // Read during composition, since a composition local cannot be read from inside the
        // onPaste callback.
        val clipboard: Clipboard = LocalClipboard.current
        // The show-password and anonymous toggles flip the current vm value and ignore the
        // argument the form passes.
        InnerNetworkScreen(
            lottieAssets = "lottie/net_client_conected.json",
            title = DrawableUtils.getString(R.string.app_Connect_to_service),
            hostnamePlaceholder = "smb://192.168.0.82:139",
            usernamePlaceholder = "Example",
            lottiePlayer = player,
            scrollState = fs,
            hostname = vm.connectUri,
            onHostnameChange = { vm.connectUri = it },
            username = vm.username,
            onUsernameChange = { vm.username = it },
            password = vm.password,
            onPasswordChange = { vm.password = it },
            showPassword = vm.showPassword,
            onShowPasswordChange = { vm.showPassword = !vm.showPassword },
            anonymousLogin = vm.anonymousLogin,
            onAnonymousLoginChange = { vm.anonymousLogin = !vm.anonymousLogin },
            errorMessage = vm.uriErrorCode.localizedText,
            canWriteNetwork = vm.canWriteNetwork.value,
            onPaste = {
                vm.pasteFromClipboard(clipboard)
            },
            onConnect = {
                vm.startConnection(navigateToFileBrowser = navigateToFileBrowser)
                focusManager.clearFocus()
            },
        )
    }

    // Back press and outside taps cannot close this dialog. onDismiss cancels vm.job, clears it
    // and returns the state to IDLE.
    val isConnecting = vm.connectionState.value == ConnectionState.CONNECTING
    IconDialog(
        show = isConnecting,
        title = DrawableUtils.getString(R.string.app_Connect_to_service),
        description = DrawableUtils.getString(R.string.app_Connecting),
        lottieJsonFile = "lottie/net_server_connecting.json",
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        onDismiss = {
            vm.job?.cancel()
            vm.job = null
            vm.connectionState.value = ConnectionState.IDLE
        },
    )

    val isFail = vm.connectionState.value == ConnectionState.FAIL
    // Dismiss returns the state to IDLE. Retry calls startConnection again with the same form
    // values and callback.
    ButtonDialog(
        show = isFail,
        title = DrawableUtils.getString(R.string.app_Connection_failed),
        message = vm.errorMessage.value,
        onDismiss = {
            vm.connectionState.value = ConnectionState.IDLE
        },
        btnContent = DrawableUtils.getString(R.string.app_Retry),
        imgRes = R.drawable.app_svg_net_client_connect_failed,
        onSubmit = {
            vm.startConnection(navigateToFileBrowser = navigateToFileBrowser)
        }
    )

}
