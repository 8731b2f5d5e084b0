/*
 * Gives a tenth of the width, truncated toward zero: 1085 gives 108.
 */
package com.veltanix.file.manager.explorer.base.utils

object PositiveOffsetFraction : (Int) -> Int {
    override fun invoke(fullWith: Int): Int {
        return (fullWith * 0.1).toInt()
    }
}
