/*
 * Two-argument function object that ignores its first argument and returns value.s().
 */
package androidx.navigation.compose

import androidx.navigation.u_2
import kotlin.jvm.internal.Lambda

object n_2 : Lambda<Any?>(2), (androidx.compose.runtime.saveable.o_2, u_2) -> Any? {
    override fun invoke(saver: androidx.compose.runtime.saveable.o_2, value: u_2): Any? {
        return value.s()
    }
}
