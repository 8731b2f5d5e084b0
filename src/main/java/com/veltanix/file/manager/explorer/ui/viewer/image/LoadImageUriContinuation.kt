package com.veltanix.file.manager.explorer.ui.viewer.image

/**
 * Opens uri through openImageStream, suspending until it returns.
 */
internal suspend fun ImageViewerFragment.loadImageUri() = openImageStream(uri)
