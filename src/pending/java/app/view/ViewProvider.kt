/*
 * A ViewOwner that also exposes a view of type T.
 */
package app.view

import android.view.View

interface ViewProvider<out T: View>: ViewOwner {
    val view: T
}
