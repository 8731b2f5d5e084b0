/*
 * Gives the exit slide target of minus a tenth of the width: 1085 gives -108.
 */
package com.veltanix.file.manager.explorer.base.utils

object NegativeTargetOffsetFraction : (Int) -> Int {
    override fun invoke(fullWith: Int): Int {
        return (-fullWith * 0.1).toInt()
    }
}
