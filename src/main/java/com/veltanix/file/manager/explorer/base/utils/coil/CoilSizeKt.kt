package com.veltanix.file.manager.explorer.base.utils.coil

import coil.size.Dimension
import coil.size.Scale
import coil.size.pxOrElse

/**
 * This dimension in pixels. An undefined dimension becomes the bound its scale allows: no lower
 * bound when filling, no upper bound when fitting (coil's own rule, which coil keeps internal).
 */
internal fun Dimension.toPx(scale: Scale): Int = pxOrElse {
    when (scale) {
        Scale.FILL -> Int.MIN_VALUE
        Scale.FIT -> Int.MAX_VALUE
    }
}
