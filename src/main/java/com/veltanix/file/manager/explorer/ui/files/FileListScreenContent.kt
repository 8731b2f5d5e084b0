package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composer
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.utils.file.BaseFileBrowserViewModel.PathEntry
import com.veltanix.file.manager.explorer.widget.FilePathIndicator

class FileListScreenContent(private val fileListFragment: FileListFragment) :
    Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Skips the whole theme group when nothing changed and the composer permits skipping.
        if (p2 and 11 != 2 || !p1.skipping) TFTheme(
            false,
            composeutils.ComposableLambdaUtils.composableLambda(p1, 1394531305) { c: Composer, i: Int ->
                if (i and 11 == 2 && c.skipping) c.skipToGroupEnd()
                else {
                    val segments = fileListFragment.fileViewModel.pathSegmentsState.value
                    FilePathIndicator(segments, { segment ->
                        val entry = fileListFragment.fileViewModel.pathEntries.lastOrNull()
                        val currentSegment = entry?.findActiveSegment()
                        val currentPath = currentSegment.toString()
                        fileListFragment.fileViewModel.setPageState(PageState.COMPLETE)

                        // Reuses the newest history entry whose active segment matches the tap, so
                        // its loaded result and scroll position carry over.
                        val existingEntry =
                            fileListFragment.fileViewModel.pathEntries.lastOrNull { it.findActiveSegment().type == segment.type && it.findActiveSegment().path == segment.path }
                        val newEntry = if (existingEntry != null) {
                            existingEntry
                        } else {
                            // Requires a non-empty history here, because last() throws on an empty
                            // list.
                            val lastEntry = fileListFragment.fileViewModel.pathEntries.last()
                            val copiedSegments = lastEntry.segments.map {
                                it.copy()

                            }
                            PathEntry(copiedSegments)
                        }

                        val lastPathEntry = fileListFragment.fileViewModel.pathEntries.lastOrNull()
                        if (lastPathEntry != null) {
                            // Segments are copied from the current entry, not the matched one, so
                            // the trail stays whole; only result and position come from newEntry.
                            val segments2 =
                                lastPathEntry.segments.map {
                                    it.copy() //类型和路径不变，点亮状态有可能变
                                }.toMutableList()
                            val newPathEntry =
                                PathEntry(
                                    segments2,
                                    newEntry.result,
                                    firstVisiblePosition = newEntry.firstVisiblePosition,
                                    offset = newEntry.offset
                                )

                            // When the tapped segment is not in the current trail, nothing is
                            // pushed or refreshed.
                            val segment2 = segments2.lastOrNull() {
                                it.type == segment.type && it.path == segment.path
                            }
                            if (segment2 != null) {
                                // Highlights the tapped segment in the new trail.
                                segment2.selectedState.value = true

                                fileListFragment.fileViewModel.pathEntries.add(newPathEntry)
                                //current position save
                                val (firstVisiblePosition, userOffset) = fileListFragment.fileViewModel.currentPositionFetcher.invoke()

                                // The outgoing entry keeps the position read after appending, so
                                // returning to it restores where the user was.
                                lastPathEntry.firstVisiblePosition = firstVisiblePosition
                                lastPathEntry.offset = userOffset

                                //path segments set
                                fileListFragment.fileViewModel.setPathSegments(segments2)
                                // Publish the entry before refresh so the reload targets it.
                                fileListFragment.fileViewModel.pushEntry(newPathEntry)
                                fileListFragment.fileViewModel.refresh()
                            }
                        }


                    }, c, 8, 0)
                }
            }, p1, 48, 1
        ) else p1.skipToGroupEnd()
    }
}
