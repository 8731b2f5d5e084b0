package fastscroll

import kotlin.jvm.internal.Lambda

/**
 * No-op default for the drag end callback.
 */
object UnitSupplierAlt : Lambda<Unit>(0), () -> Unit {
    /**
     * A separate object from UnitSupplier, though it behaves identically.
     */
    override fun invoke() {
        // nothing
    }
}
