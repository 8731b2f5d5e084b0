/*
 * Function object with no arguments whose result is always false.
 */
package defaults

import kotlin.jvm.internal.Lambda

object ReturnFalseAlt : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean = false
}
