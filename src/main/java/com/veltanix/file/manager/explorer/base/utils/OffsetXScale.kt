package com.veltanix.file.manager.explorer.base.utils

// Horizontal exit offset: a tenth of the full width
val OffsetXScale = { initialWidth: Int -> (initialWidth * 0.1).toInt() }
