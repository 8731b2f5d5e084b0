/*
 * Zero-argument function object that always returns false.
 */
package defaults

import kotlin.jvm.internal.Lambda

object ReturnFalse : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean = false
}
