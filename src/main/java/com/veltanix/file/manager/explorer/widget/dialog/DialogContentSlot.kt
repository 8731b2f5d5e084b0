/*
 * Lays out dialog content at full width and draws a 2dp primary-colored line beneath it. The
 * invoke operator on the companion lets callers write DialogContentSlot(content) as if it were a
 * composable function.
 */
package com.veltanix.file.manager.explorer.widget.dialog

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

class DialogContentSlot {
    companion object {
        @Composable
        operator fun invoke(content: @Composable () -> Unit) {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                content()
                // Padding is applied before background, so the 8dp gap above the line stays
                // unpainted and only the 2dp bar is colored.
                Spacer(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .background(LocalColors.current.primary600)
                        .fillMaxWidth()
                        .height(2.dp)
                )
            }
        }
    }
}
