package com.veltanix.file.manager.explorer.ui.viewer.image

/**
 * Opens uri through getInputStream, suspending until it returns.
 */
internal suspend fun ImageFragment.loadImageUri() = getInputStream(uri)
