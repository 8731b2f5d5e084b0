/*
 * Builds a u_2 from the stored context and passes a new d(), then a new k_2(), to its v_3.a. It
 * then calls q with the given bundle and returns the result as h_2.
 */
package androidx.navigation.compose

import android.content.Context
import android.os.Bundle
import androidx.navigation.h_2
import androidx.navigation.u_2
import kotlin.jvm.internal.Lambda

class o_2(
    private val context: Context,
) : Lambda<h_2>(1), (Bundle) -> h_2 {
    override fun invoke(bundle: Bundle): h_2 {
        val navController = u_2(context)
        val dialogProvider = d()
        navController.v_3.a(dialogProvider)
        navController.v_3.a(k_2())
        navController.q(bundle)
        return navController
    }
}
