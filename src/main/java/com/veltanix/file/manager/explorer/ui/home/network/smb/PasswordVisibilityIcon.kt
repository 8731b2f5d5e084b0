/*
 * Draws a 24dp eye button that toggles whether the password is shown, followed by a 10dp gap.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.widget.TfButton

class PasswordVisibilityIcon(private val vm: SmbConnectViewModel) {

    @Composable
    operator fun invoke() {
        val iconSize = 24.dp
        // In anonymous mode the button is disabled and given the disabled tint, since no password
        // is used. The icon still follows showPassword.
        TfButton(
            width = iconSize,
            height = iconSize,
            icon = if (vm.showPassword.value) R.drawable.app_svg_visible_on else R.drawable.app_svg_visible_off,
            tint = if (vm.isAnonymous()) LocalColors.current.disabled else LocalColors.current.iconTint,
            enabled = !vm.isAnonymous(),
            onClick = { vm.showPassword.value = !vm.showPassword.value })
        // Spacer
        Spacer(Modifier.width(10.dp))
    }
}
