/*
 * Immutable set whose remove and mutate operations are declared to return PersistentSetImpl.
 */
package collections.immutable

import androidx.compose.runtime.y1_2
import sets.PersistentSetImpl

public interface PersistentSet<out E> : ImmutableSet<E> {
    public fun remove(element: @UnsafeVariance E): PersistentSetImpl

    public fun mutate(mutator: y1_2.c_2): PersistentSetImpl
}
