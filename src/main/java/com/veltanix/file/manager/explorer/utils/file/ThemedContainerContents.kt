/*
 * Wraps any composable content in a full-width column and draws a themed divider under it. It fits
 * wherever a lambda that takes the content as its one argument is expected.
 */
package com.veltanix.file.manager.explorer.utils.file

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.ui.theme.LocalColors

internal val themedContainerLambda: @Composable (@Composable () -> Unit) -> Unit = {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The content is emitted first, so the divider is always placed below it.
        it()

        // Divider line below the content
        Spacer(
            modifier = Modifier
                .padding(top = 8.dp)
                .background(LocalColors.current.divider)
                .fillMaxWidth()
                .height(2.dp)
        )
    }
}
