package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.viewmodel.compose.viewModel
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import androidx.compose.ui.res.stringResource
import com.veltanix.file.manager.explorer.ui.home.network.TfAlertDialog
import com.veltanix.file.manager.explorer.ui.home.network.rememberBottomEdgeState
import com.veltanix.file.manager.explorer.ui.home.network.ConnectionState

/**
 * SMB connect form with two modal dialogs driven by vm.connectionState, one shown while CONNECTING
 * and one on FAIL.
 */
@Composable
fun SmbConnectScreen(
    vm: SmbConnectViewModel = viewModel(),
    navigateToFileBrowser: (smbPath: String) -> Unit,
) {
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
    SystemBars {
        SmbScreenContent(
            systemBarSize = it,
            bottomEdgeStateDelegate = rememberBottomEdgeState(),
            scrollState = fs,
            vm = vm,
            focusManager = focusManager,
            navigateToFileBrowser = navigateToFileBrowser,
        )
    }

    // Back press and outside taps cannot close this dialog. Dismissing cancels the connection job
    // and returns the state to IDLE.
    val isConnecting = vm.connectionState.value == ConnectionState.CONNECTING
    TfAlertDialog(
        expanded = isConnecting,
        title = stringResource(R.string.app_Connect_to_service),
        content = stringResource(R.string.app_Connecting),
        lottieAssetName = "lottie/net_server_connecting.json",
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        onDismissRequest = CancelConnection(vm),
    )

    val isFail = vm.connectionState.value == ConnectionState.FAIL
    // Dismiss returns the state to IDLE. Retry starts the connection again with the same form
    // values and callback.
    TfAlertDialog(
        expanded = isFail,
        title = stringResource(R.string.app_Connection_failed),
        content = vm.errorMessage.value,
        buttonText = stringResource(R.string.app_Retry),
        drawableResId = R.drawable.app_svg_net_client_connect_failed,
        onDismissRequest = ResetConnectionState(vm),
        onClick = StartConnection(vm, navigateToFileBrowser),
    )

}
