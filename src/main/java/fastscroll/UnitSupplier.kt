package fastscroll

import kotlin.jvm.internal.Lambda

/**
 * No-op default for the drag start callback.
 */
object UnitSupplier : Lambda<Unit>(0), () -> Unit {
    /**
     * Being an object, a single instance serves every FastScroller that uses this default.
     */
    override fun invoke() {
        // nothing
    }
}
