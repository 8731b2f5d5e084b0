/*
 * Lets the user switch anonymous SMB login on and off through a checkbox bound to the view model.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.widget.checkboxWithLabel
import androidx.compose.ui.res.stringResource

class AnonymousCheckboxContent(private val vm: SmbConnectViewModel) {

    @Composable
    operator fun invoke() {
        // Clicking writes the inverse of isAnonymous() into anonymous, so the checkbox shows the
        // flipped state.
        checkboxWithLabel(
            onClick = { vm.anonymous.value = !vm.isAnonymous() },
            checked = vm.isAnonymous(),
            label = stringResource(R.string.app_Anonymous)
        )
    }
}
