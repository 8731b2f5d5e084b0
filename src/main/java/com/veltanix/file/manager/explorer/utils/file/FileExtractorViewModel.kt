/*
 * Adds a back-navigation step to the file browser view model: it pops path entries from the end
 * until one's active segment matches the chosen segment, then shows that entry.
 */
package com.veltanix.file.manager.explorer.utils.file

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.widget.PathSegment
import java.util.Objects

class FileExtractorViewModel(appContext: Application, savedStateHandle: SavedStateHandle) :
    BaseFileBrowserViewModel(appContext, savedStateHandle) {

    fun popToSegment(pathSegment: PathSegment) {
        // evaluated only; the results are unused
        Objects.toString(pathEntries.lastOrNull()?.findActiveSegment())
        pathSegment.toString()
        // The page state is set to complete before the search, whether or not a match is found.
        setPageState(PageState.COMPLETE)
        val segs = pathEntries
        var lastActive: PathEntry? = segs.last()
        do {
            lastActive?.let { segEntry ->
                when {
                    // A match needs both the type and the path to be equal.
                    segEntry.findActiveSegment().type == pathSegment.type && segEntry.findActiveSegment().path == pathSegment.path -> {
                        pathSegments = segEntry.pathSegmentList
                        pushEntry(segEntry)
                        refresh()
                        return
                    }

                    else -> {
                        // Each entry that does not match is dropped. With entries A, B, C and a
                        // match at A, both C and B are removed; with no match, the loop ends only
                        // when segs is empty.
                        segs.removeLast()
                        lastActive = segs.lastOrNull()
                    }
                }
            }
        } while (lastActive != null)
    }
}
