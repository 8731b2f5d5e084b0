/*
 * Stores a Size or SizeF under key in the given bundle, delegating to Bundle.putSize and putSizeF.
 */
package bundle

import android.os.Bundle
import android.util.Size
import android.util.SizeF

fun putSize(bundle: Bundle, key: String, size: Size?) {
    bundle.putSize(key, size)
}

fun putSizeF(bundle: Bundle, key: String, size: SizeF?) {
    bundle.putSizeF(key, size)
}
