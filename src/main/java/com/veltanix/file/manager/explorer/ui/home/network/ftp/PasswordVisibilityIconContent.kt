/*
 * Draws the password field's eye toggle at 24 dp square, followed by a 10 dp gap. The FTP and SFTP
 * forms keep separate visibility flags in the view model, and vm.isFtp() picks which one is used.
 * Toggling the icon on one form therefore leaves the other form's visibility unchanged.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.widget.TfButton

@Composable
fun PasswordVisibilityIconContent(
    vm: FtpConnectViewModel
) {
    // Shows the visible-on drawable while the form's password is shown; each click flips that flag.
    val passwordVisible = if (vm.isFtp()) vm.ftpPasswordVisible else vm.sftpPasswordVisible
    TfButton(
        tint = LocalColors.current.iconTint,
        width = 24.dp,
        height = 24.dp,
        icon = if (passwordVisible.value) R.drawable.app_svg_visible_on else R.drawable.app_svg_visible_off,
        onClick = {
            passwordVisible.value = !passwordVisible.value
        }
    )
    Spacer(Modifier.width(10.dp))
}
