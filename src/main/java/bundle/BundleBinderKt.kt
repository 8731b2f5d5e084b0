/*
 * Stores binder under key in the bundle through Bundle.putBinder.
 */
package bundle

import android.os.Bundle
import android.os.IBinder

fun putBinder(bundle: Bundle, key: String, binder: IBinder?) {
    bundle.putBinder(key, binder)
}
