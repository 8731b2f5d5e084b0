package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composable
import com.renrafen.lib.filemanager.local.getStorageVolumesFlow
import com.renrafen.lib.filemanager.net.KdNetFileEntity
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import com.veltanix.file.manager.explorer.widget.FilePathIndicator
import com.veltanix.file.manager.explorer.widget.PathSegment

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
            FilePathIndicator(segments, { segment -> onSegmentClick(segment) })
        }
    }

    fun onSegmentClick(segment: PathSegment) {
        fileListFragment.fileViewModel.setPageState(PageState.COMPLETE)
        // The view model keeps its history to itself, so the tapped segment is turned into the
        // list item that opens the same location and handed to buildBreadcrumbs. When the tapped
        // segment is already the current one it only re-lists the folder.
        fileListFragment.fileViewModel.buildBreadcrumbs(itemForSegment(segment))
    }

    /**
     * The list item whose breadcrumbs end at [segment]: null for the root, the protocol item for
     * FTP/SFTP/SMB, the volume or the folder for a local path, the connection or the folder for a
     * remote URL.
     */
    private fun itemForSegment(segment: PathSegment): FileListItem? {
        val path = segment.path
        return when (segment.type) {
            PathSegment.SegmentType.ROOT -> null
            PathSegment.SegmentType.FTP -> FileListItem.NetItem(Protocol.FTP)
            PathSegment.SegmentType.SFTP -> FileListItem.NetItem(Protocol.SFTP)
            PathSegment.SegmentType.SMB -> FileListItem.NetItem(Protocol.SMB)
            PathSegment.SegmentType.FILE -> when {
                path == null -> null
                path.startsWith("/") -> {
                    val storage = getStorageVolumesFlow().value.firstOrNull { it.path == path }
                    if (storage != null) FileListItem.StorageItem(storage)
                    else FileListItem.FileItem(BaseFileEntity(path))
                }
                else -> {
                    val client = NetClientManager.findClientByUrl(path) ?: return null
                    if (client.fileManager.getBaseUrl() == path) {
                        FileListItem.NetConnectionItem(client)
                    } else {
                        val name = path.trimEnd('/').substringAfterLast('/')
                        FileListItem.FileItem(
                            BaseFileEntity(KdNetFileEntity(path, name, name, "", true, 0L, 0L, 0, null))
                        )
                    }
                }
            }
        }
    }
}
