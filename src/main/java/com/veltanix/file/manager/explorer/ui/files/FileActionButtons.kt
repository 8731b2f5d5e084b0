/*
 * Lays out two primary buttons side by side across the width. Each button's click calls the
 * matching lambda from the caller, and the composable keeps no state, so what creating or scanning
 * does is up to the caller.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.widget.PrimaryTextButton

/**
 * The two buttons under a saved-connection list (FilesScreenContent3): create a new connection,
 * or scan the local network for servers. Written from its caller.
 */
@Composable
fun FileActionButtons(
    onCreateButtonTicket: () -> Unit,
    onScanButtonTicket: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Both buttons carry weight(1f), so they split the width left after the padding and the 12
        // dp gap evenly, whatever the lengths of their labels.
        PrimaryTextButton(
            text = stringResource(R.string.app_Create_a_new_connect),
            modifier = Modifier.weight(1f),
            onClick = onCreateButtonTicket,
        )
        PrimaryTextButton(
            text = stringResource(R.string.app_Scan),
            modifier = Modifier.weight(1f),
            onClick = onScanButtonTicket,
        )
    }
}
