/*
 * Builds a u_2 from the stored context and passes a new d(), then a new k_2(), to its v_3.a. It
 * returns that object without calling q.
 */
package androidx.navigation.compose

import android.content.Context
import androidx.navigation.h_2
import androidx.navigation.u_2
import kotlin.jvm.internal.Lambda

class p_2(
    private val context: Context,
) : Lambda<h_2>(0), () -> h_2 {
    override fun invoke(): h_2 {
        val navController = u_2(context)
        val dialogProvider = d()
        navController.v_3.a(dialogProvider)
        navController.v_3.a(k_2())
        return navController
    }
}
