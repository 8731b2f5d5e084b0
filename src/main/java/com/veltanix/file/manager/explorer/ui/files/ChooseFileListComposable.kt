package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composer
import com.veltanix.file.manager.explorer.widget.FilePathIndicator

class ChooseFileListComposable(private val fragment: ChooseFileFragment) :
    Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Skips when unchanged and skipping is allowed; otherwise renders the path trail, sending
        // taps to onPathSegmentClick.
        if (p2 and 11 != 2 || !p1.skipping) FilePathIndicator(
            fragment.fileViewModel.pathSegmentsState.value,
            { segment ->
                fragment.fileViewModel.onPathSegmentClick(segment)
            },
            p1,
            8,
            0
        ) else p1.skipToGroupEnd()
    }
}
