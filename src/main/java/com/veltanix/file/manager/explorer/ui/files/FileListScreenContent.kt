/*
 * On a segment tap, builds a history entry from copies of the current trail and lights the tapped
 * segment. It saves the current scroll position into the entry being left, then records, pushes
 * and reloads the new one. pathEntries, pathSegments and the position fetcher all live on the
 * fragment's fileViewModel.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.utils.file.BaseFileBrowserViewModel.PathEntry
import com.veltanix.file.manager.explorer.widget.FilePathIndicator

/**
 * The breadcrumb bar of a file list tab. Tapping a segment opens that location as a new entry on
 * the tab's history (so Back returns to where the user was).
 */
class FileListScreenContent(private val fileListFragment: FileListFragment) {
    @Composable
    operator fun invoke() {
        TFTheme(
            false,
        ) {
            val segments = fileListFragment.fileViewModel.pathSegments
            FilePathIndicator(segments, { segment ->
                fileListFragment.fileViewModel.setPageState(PageState.COMPLETE)

                // Finds the newest history entry whose active segment matches the tapped one, so
                // that location's earlier result and scroll position can be reused.
                val existingEntry =
                    fileListFragment.fileViewModel.pathEntries.lastOrNull { it.findActiveSegment().type == segment.type && it.findActiveSegment().path == segment.path }
                val newEntry = if (existingEntry != null) {
                    existingEntry
                } else {
                    // With no match, the current entry's segments are copied instead; last() needs
                    // pathEntries to be non-empty here.
                    val lastEntry = fileListFragment.fileViewModel.pathEntries.last()
                    val copiedSegments = lastEntry.pathSegmentList.map {
                        it.copy()

                    }
                    PathEntry(copiedSegments)
                }

                val lastPathEntry = fileListFragment.fileViewModel.pathEntries.lastOrNull()
                if (lastPathEntry != null) {
                    val segments2 =
                        lastPathEntry.pathSegmentList.map {
                            it.copy() //类型和路径不变，点亮状态有可能变
                        }.toMutableList()
                    // Pairs the current trail's segments with newEntry's result and scroll
                    // position, so a revisited location keeps its earlier listing and scroll spot
                    // while the bar keeps the full trail.
                    val newPathEntry =
                        PathEntry(
                            segments2,
                            newEntry.result,
                            firstVisiblePosition = newEntry.firstVisiblePosition,
                            offset = newEntry.offset
                        )

                    // Only the last matching copy is lit. If the tapped segment is not in the
                    // current trail, nothing is pushed and the tap only sets the page state to
                    // COMPLETE.
                    val segment2 = segments2.lastOrNull() {
                        it.type == segment.type && it.path == segment.path
                    }
                    if (segment2 != null) {
                        segment2.isSelected = true

                        fileListFragment.fileViewModel.pathEntries.add(newPathEntry)
                        //current position save
                        val (firstVisiblePosition, userOffset) = fileListFragment.fileViewModel.currentPositionFetcher.invoke()

                        // Stores where the user is scrolled in the entry being left, so going back
                        // can restore that spot.
                        lastPathEntry.firstVisiblePosition = firstVisiblePosition
                        lastPathEntry.offset = userOffset

                        //path segments set
                        fileListFragment.fileViewModel.pathSegments = segments2
                        fileListFragment.fileViewModel.pushEntry(newPathEntry)
                        fileListFragment.fileViewModel.refresh()
                    }
                }


            })
        }
    }
}
