/*
 * Each add, set and remove operation is declared to return a PersistentList, and @UnsafeVariance
 * lets the covariant element type appear as a parameter. removeIf takes a b_2.a predicate and
 * builder returns an f_2.
 */
package collections.immutable

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.b_2
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.f_2

public interface PersistentList<out E> : ImmutableList<E> {
    fun add(element: @UnsafeVariance E): PersistentList<E>

    fun add(index: Int, element: @UnsafeVariance E): PersistentList<E>

    fun set(index: Int, element: @UnsafeVariance E): PersistentList<E>

    fun removeAt(index: Int): PersistentList<E>

    fun addAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    fun remove(element: @UnsafeVariance E): PersistentList<E>

    fun removeAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    fun removeIf(predicate: b_2.a): PersistentList<E>

    fun builder(): f_2
}
