/*
 * Lays out the SMB connection form as a Compose screen: a toolbar over a scrolling column of host,
 * port, username and password fields, then a Connect button. Every field reads its value from
 * state held in SmbConnectViewModel and passes edits to small callback classes built on vm, so the
 * form follows the view model's state on each recomposition. Each required field gets a remembered
 * FocusRequester and BringIntoViewRequester. All four pairs go to ConnectAction, together with the
 * focus manager, a composition-scoped coroutine scope and the navigation callback. Anonymous mode
 * disables the username and password fields, and the loading flag decides whether the More info
 * link or the optional domain and display-name fields are shown.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.base.utils.BottomEdgeController
import com.veltanix.file.manager.explorer.ui.home.network.GeneralInputInfoBlock
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.widget.PrimaryTextButton
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar

/**
 * The opt-in covers BringIntoViewRequester, the experimental foundation API this screen uses.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SmbScreenContent(
    systemBarSize: SystemBarSize,
    bottomEdgeStateDelegate: State<BottomEdgeController.BottomEdgeStatus>,
    scrollState: ScrollState,
    vm: SmbConnectViewModel,
    focusManager: FocusManager,
    navigateToFileBrowser: (String) -> Unit,
) {
    // Bottom padding derived from the system bar size and the bottom edge state
    val bottomPadding = remember { derivedStateOf(BottomEdgeOffsetProvider(systemBarSize, bottomEdgeStateDelegate)) }

    // Reading bottomPadding.value here makes this composable recompose whenever the derived
    // padding changes, so the outer column's bottom space tracks the system bar and bottom edge
    // state.
    Column(
        modifier = Modifier
            .padding(bottom = bottomPadding.value)
            .fillMaxWidth(),
    ) {
        // The toolbar sits outside the scrolling column, so it stays in place while the form
        // scrolls.
        toolbar(
            title = "SMB",
            iconRes = R.drawable.app_svg_close,
            modifier = Modifier.fillMaxWidth(1f),
        )

        // weight(1f) gives the scrolling area all the height left under the toolbar. Because
        // verticalScroll comes before the horizontal padding, that padding applies to the scrolled
        // content.
        Column(
            modifier = Modifier
                .fillMaxWidth(1f)
                .weight(1f)
                .verticalScroll(scrollState)
                .padding(start = 20.dp, end = 20.dp)
        ) {
            // The focus and bring-into-view requesters are remembered so the same instances
            // survive recomposition. ConnectAction gets the pair for each required field, so it can
            // focus and scroll to one of them.
            val scope = rememberCoroutineScope()
            val hostFocusRequester = remember { FocusRequester() }
            val hostBringIntoViewRequester = remember { BringIntoViewRequester() }
            val portFocusRequester = remember { FocusRequester() }
            val portBringIntoViewRequester = remember { BringIntoViewRequester() }
            val usernameFocusRequester = remember { FocusRequester() }
            val usernameBringIntoViewRequester = remember { BringIntoViewRequester() }
            val passwordFocusRequester = remember { FocusRequester() }
            val passwordBringIntoViewRequester = remember { BringIntoViewRequester() }

            Column(modifier = Modifier.fillMaxWidth(1f)) {
                // Host edits go to HostAddressUpdater, and the keyboard is given a Uri hint.
                GeneralInputInfoBlock(
                    title = stringResource(R.string.app_Host),
                    value = vm.host.value,
                    onValueChange = HostAddressUpdater(vm),
                    placeholder = "e.g. 192.168.101.1",
                    keyboardType = KeyboardType.Uri,
                    bringIntoViewRequester = hostBringIntoViewRequester,
                    focusRequester = hostFocusRequester,
                    required = true,
                )
                // Port is kept as text in the view model and each edit goes through
                // PortInputFilter; the Number keyboard type is only a hint to the input method.
                GeneralInputInfoBlock(
                    title = stringResource(R.string.app_Port),
                    value = vm.port.value,
                    onValueChange = PortInputFilter(vm),
                    keyboardType = KeyboardType.Number,
                    bringIntoViewRequester = portBringIntoViewRequester,
                    focusRequester = portFocusRequester,
                    required = true,
                )
                // The spacer separates the address fields from the credential fields.
                Spacer(Modifier.height(20.dp))
                // A new AnonymousCheckboxContent is built and invoked each time the title end slot
                // composes. While vm.isAnonymous() is true, this field and the password field
                // below are both disabled.
                GeneralInputInfoBlock(
                    title = stringResource(R.string.app_Username),
                    value = vm.username.value,
                    onValueChange = UsernameChanged(vm),
                    bringIntoViewRequester = usernameBringIntoViewRequester,
                    focusRequester = usernameFocusRequester,
                    required = true,
                    titleEndContent = { AnonymousCheckboxContent(vm)() },
                    enabled = !vm.isAnonymous(),
                )

                // Password is masked unless the user chose to show it
                var passwordTransformation: VisualTransformation = remember { PasswordVisualTransformation() }
                // The var is reassigned on every composition. When showPassword is true, the text
                // shows as typed. When it is false, the remembered PasswordVisualTransformation
                // instance is passed, so the same object is reused across recompositions.
                if (vm.showPassword.value) {
                    passwordTransformation = VisualTransformation.None
                }
                // The trailing icon comes from a PasswordVisibilityIcon built on vm and invoked in
                // place.
                GeneralInputInfoBlock(
                    title = stringResource(R.string.app_Password),
                    value = vm.password.value,
                    onValueChange = PasswordChanged(vm),
                    keyboardType = KeyboardType.Password,
                    bringIntoViewRequester = passwordBringIntoViewRequester,
                    focusRequester = passwordFocusRequester,
                    required = true,
                    trailingIcon = { PasswordVisibilityIcon(vm)() },
                    visualTransformation = passwordTransformation,
                    enabled = !vm.isAnonymous(),
                )

                // While isLoading is false, a clickable More info row is shown and its click runs
                // MarkDialogShown(vm). While it is true, the domain and display-name fields appear
                // in its place.
                if (!vm.isLoading.value) {
                    Row(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 11.dp)
                            .clickable(onClick = MarkDialogShown(vm)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(R.string.app_More_info),
                            color = LocalColors.current.primary600,
                            style = LocalTypography.current.textStyleComment1,
                        )
                        // The arrow is decorative, so contentDescription is null and accessibility
                        // services skip it.
                        Image(
                            painter = painterResource(R.drawable.app_svg_arrow_down),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .size(24.dp),
                        )
                    }
                } else {
                    // The optional fields get no focus or bring-into-view requesters, so
                    // ConnectAction cannot move focus to them.
                    GeneralInputInfoBlock(
                        title = stringResource(R.string.app_Domain),
                        value = vm.workgroup.value,
                        onValueChange = HostChanged(vm),
                        placeholder = stringResource(R.string.app_Optional_editing),
                        keyboardType = KeyboardType.Text,
                    )
                    // The display-name field asks for ImeAction.Next, while the domain field above
                    // passes no imeAction.
                    GeneralInputInfoBlock(
                        title = stringResource(R.string.app_Display_name),
                        value = vm.hostName.value,
                        onValueChange = HostNameUpdater(vm),
                        placeholder = stringResource(R.string.app_Optional_editing),
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next,
                    )
                }
            }

            // ConnectAction is rebuilt on each recomposition with the current vm, focus manager
            // and scope, and with the four required-field requester pairs in host, port, username,
            // password order.
            PrimaryTextButton(
                text = stringResource(R.string.app_Connect),
                modifier = Modifier
                    .padding(start = 10.dp, top = 40.dp, end = 10.dp, bottom = 36.dp)
                    .fillMaxWidth(),
                onClick = ConnectAction(
                    vm,
                    focusManager,
                    scope,
                    navigateToFileBrowser,
                    hostFocusRequester,
                    hostBringIntoViewRequester,
                    portFocusRequester,
                    portBringIntoViewRequester,
                    usernameFocusRequester,
                    usernameBringIntoViewRequester,
                    passwordFocusRequester,
                    passwordBringIntoViewRequester,
                ),
            )
        }
    }
}
