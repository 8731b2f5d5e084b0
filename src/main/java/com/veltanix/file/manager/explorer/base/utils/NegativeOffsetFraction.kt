/*
 * Maps a width to minus a tenth of it, truncated toward zero: 1085 gives -108.
 */
package com.veltanix.file.manager.explorer.base.utils

object NegativeOffsetFraction : (Int) -> Int {
    override fun invoke(fullWith: Int): Int {
        return (-fullWith * 0.1).toInt()
    }
}
