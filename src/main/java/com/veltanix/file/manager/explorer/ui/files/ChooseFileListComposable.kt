/*
 * Wraps ChooseFileFragment's breadcrumb bar in a composable that reads pathSegments from the
 * fragment's fileViewModel on each composition and keeps no state of its own.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.widget.FilePathIndicator

class ChooseFileListComposable(private val fragment: ChooseFileFragment) {
    @Composable
    operator fun invoke() {
        // Renders the path trail, sending taps to popToSegment.
        FilePathIndicator(
            fragment.fileViewModel.pathSegments,
            { segment ->
                fragment.fileViewModel.popToSegment(segment)
            },
        )
    }
}
